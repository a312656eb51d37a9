/*
 * Carries no state of its own and only marks the TextCut type as serializable.
 */
package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.TextCut;

import java.io.Serializable;

public class TextCutImpl implements TextCut, Serializable {
  private static final long serialVersionUID = 6795754479944905223L;
}

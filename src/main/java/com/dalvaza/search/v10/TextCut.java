package com.dalvaza.search.v10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Marks where text was cut out of a highlighted meta value. It carries no data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TextCut {
}

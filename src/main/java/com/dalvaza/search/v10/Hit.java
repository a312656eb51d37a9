/*
 * Models one hit for JAXB: scalar attributes on the Hit element, then wrapped metas, infos and
 * groups elements in that order. Attributes are set through chaining with methods and lists
 * through getters that create them on first use. Its groups list reuses the AnswerGroup model of
 * the answer level.
 */
package com.dalvaza.search.v10;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * One hit of the answer: its attributes, its metas, its infos and its own category groups.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"metas", "infos", "groups"})
public class Hit {
    @XmlAttribute
    private String url;
    @XmlAttribute
    private String source;
    @XmlAttribute
    private Long score;
    @XmlAttribute
    private String buildGroup;
    // Long rather than long, like slice and nCollapsed, so a hit without the value set omits the
    // attribute instead of writing 0.
    @XmlAttribute
    private Long did;
    @XmlAttribute
    private Integer slice;
    @XmlAttribute
    private Integer nCollapsed;

    // Each wrapper element is written only when its list is non-null, so a hit whose getters were
    // never called has no metas, infos or groups element at all.
    @XmlElementWrapper(name = "metas")
    @XmlElement(name = "Meta")
    private List<Meta> metas;
    @XmlElementWrapper(name = "infos")
    @XmlElement(name = "HitInfo")
    private List<HitInfo> infos;
    @XmlElementWrapper(name = "groups")
    @XmlElement(name = "AnswerGroup")
    private List<AnswerGroup> groups;

    public String getUrl() {
        return url;
    }

    public Hit withUrl(String url) {
        this.url = url;
        return this;
    }

    public Hit withSource(String source) {
        this.source = source;
        return this;
    }

    public Hit withScore(Long score) {
        this.score = score;
        return this;
    }

    public Hit withDid(Long did) {
        this.did = did;
        return this;
    }

    public Hit withSlice(Integer slice) {
        this.slice = slice;
        return this;
    }

    public Hit withNCollapsed(Integer nCollapsed) {
        this.nCollapsed = nCollapsed;
        return this;
    }

    public List<Meta> getMetas() {
        if (metas == null) {
            metas = new ArrayList<Meta>();
        }
        return metas;
    }

    public List<HitInfo> getInfos() {
        if (infos == null) {
            infos = new ArrayList<HitInfo>();
        }
        return infos;
    }

    public List<AnswerGroup> getGroups() {
        if (groups == null) {
            groups = new ArrayList<AnswerGroup>();
        }
        return groups;
    }
}

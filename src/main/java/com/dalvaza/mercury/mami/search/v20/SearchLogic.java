package com.dalvaza.mercury.mami.search.v20;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A named search logic: the facets it computes and how many related terms it keeps. A logic
 * read from XML without one of its configurations keeps the default one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SearchLogic")
public class SearchLogic {

    public SearchLogic withId(String id) {
        this.id = id;
        return this;
    }

    public FacetsConfig getFacetsConfig() {
        return this.facetsConfig;
    }

    public SearchLogic withFacetsConfig(FacetsConfig facetsConfig) {
        this.facetsConfig = facetsConfig;
        return this;
    }

    public RelatedTermsSynthesisConfig getRelatedTermsSynthesisConfig() {
        return this.relatedTermsSynthesisConfig;
    }

    public SearchLogic withRelatedTermsSynthesisConfig(RelatedTermsSynthesisConfig relatedTermsSynthesisConfig) {
        this.relatedTermsSynthesisConfig = relatedTermsSynthesisConfig;
        return this;
    }

    @XmlAttribute(name = "id", required = true)
    public String id;
    @XmlElement(name = "FacetsConfig")
    public FacetsConfig facetsConfig = new FacetsConfig();
    @XmlElement(name = "RelatedTermsSynthesisConfig")
    public RelatedTermsSynthesisConfig relatedTermsSynthesisConfig = new RelatedTermsSynthesisConfig();

    public SearchLogic() {
    }

}

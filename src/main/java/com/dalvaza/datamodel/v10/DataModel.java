package com.dalvaza.datamodel.v10;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The data model of a search server: its document classes, each with its fields.
 * {@code <DataModel><Class name="document"><Property name="title" type="string"/>...}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "DataModel")
public class DataModel {

    /**
     * The live list: the server adds to it.
     */
    public List<DataModelClass> getDataModelClass() {
        if (dataModelClass == null) {
            dataModelClass = new ArrayList<DataModelClass>();
        }
        return this.dataModelClass;
    }

    @XmlElement(name = "Class")
    public List<DataModelClass> dataModelClass;

    public DataModel() {
    }

}

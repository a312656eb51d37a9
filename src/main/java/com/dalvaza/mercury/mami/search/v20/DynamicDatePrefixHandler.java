/*
 * Holds the XML-bound settings of a dynamic index-field query prefix for dates: whether time is
 * included and which default operator applies, kept as a lowercase token such as "eq" or "range".
 * The DefaultOperator enum maps between those tokens and constants, and static helpers test a raw
 * string against constants. The with* methods set inherited and own fields and return this for
 * chaining. The copy constructor and clone copy the superclass state and then both own fields.
 * check validates the operator token after the superclass check, and the accept overloads pass
 * this to a visitor's or transformer's handle method.
 */
package com.dalvaza.mercury.mami.search.v20;

import com.dalvaza.mercury.errors.MercuryErrors;
import com.dalvaza.util.Checkable;
import com.dalvaza.util.TypedException;

import java.io.Serializable;
import java.util.NoSuchElementException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class DynamicDatePrefixHandler
        extends DynamicIndexFieldPrefixHandler
        implements Checkable, Serializable, exa.bee.Cloneable {

    /**
     * Each constant carries the lowercase token used in configuration; the seven tokens here are
     * the same seven that check accepts.
     */
    public enum DefaultOperator {
        EQ("eq"),
        LE("le"),
        LT("lt"),
        GE("ge"),
        GT("gt"),
        NE("ne"),
        RANGE("range");

        private String value;

        DefaultOperator(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }

        /**
         * Linear search with exact, case-sensitive matching, so "EQ" throws
         * IllegalArgumentException, and so does null, because e.value.equals(null) is false.
         */
        static public DefaultOperator getEnum(String value) {
            for(DefaultOperator e : DefaultOperator.values()) {
                if(e.value.equals(value)) {
                    return e;
                }
            }
            throw new IllegalArgumentException("Invalid DefaultOperator value: " + value);
        }
    }

    /**
     * Null-safe exact comparison: isA("le", LE) is true, while isA("LE", LE) and isA(null, LE) are
     * false.
     */
    static public boolean isA(String value, DefaultOperator ofType) {
        return value != null && ofType.value.equals(value);
    }

    /**
     * Returns true as soon as any listed operator's token equals value; a null value or an empty
     * operator list gives false.
     */
    static public boolean isOneOf(String value, DefaultOperator... oftype) {
        if (value == null) {
            return false;
        }
        for (DefaultOperator operator : oftype) {
            if (operator.value.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the token rather than the constant, so getDefaultOperator afterwards returns a string
     * such as "ge"; a null argument throws NullPointerException.
     */
    public void setDefaultOperator(DefaultOperator value) {
        defaultOperator = value.value;
    }

    /**
     * Unlike DefaultOperator.getEnum, returns null for an unset field and throws
     * NoSuchElementException for a token outside the enum, such as one stored by
     * setDefaultOperator(String) that check has not yet rejected.
     */
    public DefaultOperator getDefaultOperatorAsEnum() {
        if (defaultOperator == null) {
            return null;
        }
        for (DefaultOperator operator : DefaultOperator.values()) {
            if (defaultOperator.equals(operator.value)) {
                return operator;
            }
        }
        throw new NoSuchElementException();
    }

    /**
     * Each override narrows the return type to this class so a chain can go on to withTime and
     * withDefaultOperator.
     */
    @Override
    public DynamicDatePrefixHandler withMeta(String meta) {
        this.meta = meta;
        return this;
    }

    @Override
    public DynamicDatePrefixHandler withInvalidValueAction(String invalidValueAction) {
        this.invalidValueAction = invalidValueAction;
        return this;
    }

    @Override
    public DynamicDatePrefixHandler withIndexField(String indexField) {
        this.indexField = indexField;
        return this;
    }

    @Override
    public DynamicDatePrefixHandler withName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public DynamicDatePrefixHandler withAliases(String aliases) {
        this.aliases = aliases;
        return this;
    }

    @Override
    public DynamicDatePrefixHandler withQueryExpansionConfig(String queryExpansionConfig) {
        this.queryExpansionConfig = queryExpansionConfig;
        return this;
    }

    @Override
    public DynamicDatePrefixHandler withDataModelState(String dataModelState) {
        this.dataModelState = dataModelState;
        return this;
    }

    /**
     * Sets the handler on the inherited fromDataModel object instead of replacing a field, so
     * fromDataModel must already be non-null.
     */
    @Override
    public DynamicDatePrefixHandler withFromDataModel(QueryPrefixHandler inQueryPrefixHandler) {
        this.fromDataModel.setQueryPrefixHandler(inQueryPrefixHandler);
        return this;
    }

    @Override
    public DynamicDatePrefixHandler withDataModelClass(String dataModelClass) {
        this.dataModelClass = dataModelClass;
        return this;
    }

    @Override
    public DynamicDatePrefixHandler withDataModelProperty(String dataModelProperty) {
        this.dataModelProperty = dataModelProperty;
        return this;
    }

    @Override
    public DynamicDatePrefixHandler withPrefixMatch(boolean prefixMatch) {
        this.prefixMatch = prefixMatch;
        return this;
    }

    @Override
    public DynamicDatePrefixHandler withPrefixMatch(Boolean prefixMatch) {
        this.prefixMatch = prefixMatch;
        return this;
    }

    public void setTime(boolean value) {
        this.time = value;
    }

    public boolean isTime() {
        return this.time;
    }

    public DynamicDatePrefixHandler withTime(boolean value) {
        this.time = value;
        return this;
    }

    /**
     * Unboxes into the primitive field, so a null Boolean throws NullPointerException.
     */
    public DynamicDatePrefixHandler withTime(Boolean value) {
        this.time = value;
        return this;
    }

    /**
     * Stores any string without validation; an invalid token is reported only when check runs.
     */
    public void setDefaultOperator(String value) {
        this.defaultOperator = value;
    }

    public String getDefaultOperator() {
        return this.defaultOperator;
    }

    public DynamicDatePrefixHandler withDefaultOperator(String value) {
        this.defaultOperator = value;
        return this;
    }

    /**
     * Primitive field, so it can never hold null and starts as false.
     */
    @XmlAttribute(name = "time")
    public boolean time = false;
    /**
     * Starts as "eq" for objects built by the no-argument constructor; it may be set to null,
     * which check accepts and getDefaultOperatorAsEnum maps to null.
     */
    @XmlAttribute(name = "defaultOperator")
    public String defaultOperator = "eq";

    public DynamicDatePrefixHandler() {
    }

    /**
     * Copies the inherited state first through super, then the two fields of this class; value
     * must be non-null.
     */
    public DynamicDatePrefixHandler(DynamicDatePrefixHandler value) {
        super(value);
        this.time = value.time;
        this.defaultOperator = value.defaultOperator;
    }

    /**
     * Builds a fresh instance through the copy constructor instead of Object.clone.
     */
    public DynamicDatePrefixHandler clone() {
        return new DynamicDatePrefixHandler(this);
    }

    /**
     * Runs the superclass check first, then reports an empty operator and any token other than the
     * seven listed; null passes. A null prefix is treated as empty, so the message begins with the
     * attribute description; for example "between" yields a message ending "but is 'between'".
     */
    public void check(boolean deepCheck, String prefix) throws TypedException {
        super.check(deepCheck, prefix);
        if (prefix == null) {
            prefix = "";
        }
        String originalPrefix = prefix;
        prefix += "attribute 'defaultOperator' of DynamicDatePrefixHandler: ";
        if (defaultOperator != null && defaultOperator.length() == 0) {
            MercuryErrors.throwSEARCH_CONF_UQL_PREFIX_INVALID_VALUE(prefix + " empty value is not allowed");
        }
        if (defaultOperator != null
                && !(defaultOperator.equals("eq")
                        || defaultOperator.equals("le")
                        || defaultOperator.equals("lt")
                        || defaultOperator.equals("ge")
                        || defaultOperator.equals("gt")
                        || defaultOperator.equals("ne")
                        || defaultOperator.equals("range"))) {
            MercuryErrors.throwSEARCH_CONF_UQL_PREFIX_INVALID_VALUE(prefix + "value must be one of 'eq', 'le', 'lt', 'ge', 'gt', 'ne', 'range', but is '" + defaultOperator + "'");
        }
        prefix = originalPrefix;

    }

    /**
     * Passing this lets overload resolution pick the visitor's handle method for this
     * date-specific type; the other accept overloads do the same.
     */
    public void accept(DynamicIndexFieldPrefixHandler.Visitor visitor) throws TypedException {
        visitor.handle(this);
    }

    @Override
    public void accept(IndexFieldPrefixHandler.Visitor visitor) throws TypedException {
        visitor.handle(this);
    }

    @Override
    public void accept(QueryPrefixHandler.Visitor visitor) throws TypedException {
        visitor.handle(this);
    }

    public <T> T accept(DynamicIndexFieldPrefixHandler.Transformer<T> transformer, T[] sep) throws TypedException {
        return transformer.handle(this);
    }

    @Override
    public <T> T accept(IndexFieldPrefixHandler.Transformer<T> transformer, T[] sep) throws TypedException {
        return transformer.handle(this);
    }

    @Override
    public <T> T accept(QueryPrefixHandler.Transformer<T> transformer, T[] sep) throws TypedException {
        return transformer.handle(this);
    }

}

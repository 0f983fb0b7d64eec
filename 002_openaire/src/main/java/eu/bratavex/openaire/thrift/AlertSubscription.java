/*
 * Holds six optional string fields (Thrift ids 1 to 6) and supports copying, equality, hashing,
 * ordering, printing and Thrift serialization. A field counts as present exactly when it is
 * non-null, so there is no separate presence bitfield; clear, unset and null assignment all mean
 * "absent". read and write look up a scheme factory in the static schemes map by the protocol's
 * scheme class. The standard scheme writes tagged fields and skips ones it does not recognise,
 * while the tuple scheme writes a six-bit presence mask followed by the present values in id
 * order. Java serialization is routed through the compact protocol by writeObject and readObject.
 */
package eu.bratavex.openaire.thrift;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Equality, hashing and ordering are all defined over the same six fields in id order, each
 * checking presence before value, so the three stay consistent with one another.
 */
public class AlertSubscription implements TBase<AlertSubscription, AlertSubscription._Fields>, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("AlertSubscription");
    /**
     * The short ids in these descriptors must match the _Fields constants, the case labels in the
     * standard reader and the bit positions in the tuple scheme (id minus one); changing one
     * without the others breaks decoding.
     */
    private static final TField TEMPLATE_ID_FIELD_DESC = new TField("templateId", TType.STRING, (short) 1);
    private static final TField NOTIFICATION_SERVICE_FIELD_DESC = new TField("notificationService", TType.STRING, (short) 2);
    private static final TField QUERY_ID_FIELD_DESC = new TField("queryId", TType.STRING, (short) 3);
    private static final TField RESULT_ID_FIELD_DESC = new TField("resultId", TType.STRING, (short) 4);
    private static final TField ALERT_MODE_FIELD_DESC = new TField("alertMode", TType.STRING, (short) 5);
    private static final TField SUBSCRIBER_FIELD_DESC = new TField("subscriber", TType.STRING, (short) 6);
    /**
     * Filled in the static initializer with factories for StandardScheme and TupleScheme only;
     * read and write index this map with the protocol's getScheme() result.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
    /**
     * These fields are public, so callers may assign them directly; because presence is derived
     * from nullness, direct assignment still updates what isSet reports.
     */
    public String templateId;
    public String notificationService;
    public String queryId;
    public String resultId;
    public String alertMode;
    public String subscriber;
    /**
     * Filled once in the static initializer and wrapped unmodifiable; it describes each field's
     * name, requirement (DEFAULT, i.e. not required) and string type.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    /**
     * Every field starts null, which means every field starts unset.
     */
    public AlertSubscription() {
    }

    /**
     * A null argument simply leaves that field unset; no argument is checked.
     */
    public AlertSubscription(String templateId, String notificationService, String queryId, String resultId, String alertMode, String subscriber) {
        this();
        this.templateId = templateId;
        this.notificationService = notificationService;
        this.queryId = queryId;
        this.resultId = resultId;
        this.alertMode = alertMode;
        this.subscriber = subscriber;
    }

    /**
     * Only set fields are taken from other; unset ones stay null here, which amounts to the same
     * thing. Strings are immutable, so sharing the references is enough for an independent copy.
     */
    public AlertSubscription(AlertSubscription other) {
        if (other.isSetTemplateId()) {
            this.templateId = other.templateId;
        }
        if (other.isSetNotificationService()) {
            this.notificationService = other.notificationService;
        }
        if (other.isSetQueryId()) {
            this.queryId = other.queryId;
        }
        if (other.isSetResultId()) {
            this.resultId = other.resultId;
        }
        if (other.isSetAlertMode()) {
            this.alertMode = other.alertMode;
        }
        if (other.isSetSubscriber()) {
            this.subscriber = other.subscriber;
        }
    }

    @Override
    public AlertSubscription deepCopy() {
        // The copy constructor already gives a copy whose fields can be changed without affecting
        // this one.
        return new AlertSubscription(this);
    }

    @Override
    public void clear() {
        // Setting every field to null returns the struct to the state of the no-argument
        // constructor.
        this.templateId = null;
        this.notificationService = null;
        this.queryId = null;
        this.resultId = null;
        this.alertMode = null;
        this.subscriber = null;
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * Returns this so setters can be chained; passing null is equivalent to unsetTemplateId.
     */
    public AlertSubscription setTemplateId(String templateId) {
        this.templateId = templateId;
        return this;
    }

    public void unsetTemplateId() {
        this.templateId = null;
    }

    public boolean isSetTemplateId() {
        return this.templateId != null;
    }

    /**
     * Passing true does nothing, because presence follows from the value itself; the schemes call
     * this after assigning a read value, which is already non-null.
     */
    public void setTemplateIdIsSet(boolean value) {
        if (!value) {
            this.templateId = null;
        }
    }

    public String getNotificationService() {
        return notificationService;
    }

    public AlertSubscription setNotificationService(String notificationService) {
        this.notificationService = notificationService;
        return this;
    }

    public void unsetNotificationService() {
        this.notificationService = null;
    }

    public boolean isSetNotificationService() {
        return this.notificationService != null;
    }

    /**
     * Same rule as setTemplateIdIsSet: only false has an effect, clearing the field.
     */
    public void setNotificationServiceIsSet(boolean value) {
        if (!value) {
            this.notificationService = null;
        }
    }

    public String getQueryId() {
        return queryId;
    }

    public AlertSubscription setQueryId(String queryId) {
        this.queryId = queryId;
        return this;
    }

    public void unsetQueryId() {
        this.queryId = null;
    }

    public boolean isSetQueryId() {
        return this.queryId != null;
    }

    /**
     * Only false has an effect; true relies on the value already assigned.
     */
    public void setQueryIdIsSet(boolean value) {
        if (!value) {
            this.queryId = null;
        }
    }

    public String getResultId() {
        return resultId;
    }

    public AlertSubscription setResultId(String resultId) {
        this.resultId = resultId;
        return this;
    }

    public void unsetResultId() {
        this.resultId = null;
    }

    public boolean isSetResultId() {
        return this.resultId != null;
    }

    /**
     * Only false has an effect; true relies on the value already assigned.
     */
    public void setResultIdIsSet(boolean value) {
        if (!value) {
            this.resultId = null;
        }
    }

    public String getAlertMode() {
        return alertMode;
    }

    public AlertSubscription setAlertMode(String alertMode) {
        this.alertMode = alertMode;
        return this;
    }

    public void unsetAlertMode() {
        this.alertMode = null;
    }

    public boolean isSetAlertMode() {
        return this.alertMode != null;
    }

    /**
     * Only false has an effect; true relies on the value already assigned.
     */
    public void setAlertModeIsSet(boolean value) {
        if (!value) {
            this.alertMode = null;
        }
    }

    public String getSubscriber() {
        return subscriber;
    }

    public AlertSubscription setSubscriber(String subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    public void unsetSubscriber() {
        this.subscriber = null;
    }

    public boolean isSetSubscriber() {
        return this.subscriber != null;
    }

    /**
     * Only false has an effect; true relies on the value already assigned.
     */
    public void setSubscriberIsSet(boolean value) {
        if (!value) {
            this.subscriber = null;
        }
    }

    /**
     * A null value unsets the field; any other value is cast to String, so a non-String value
     * throws ClassCastException. A null field throws NullPointerException from the switch.
     */
    @Override
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case TEMPLATE_ID:
                if (value == null) {
                    unsetTemplateId();
                } else {
                    setTemplateId((String) value);
                }
                break;
            case NOTIFICATION_SERVICE:
                if (value == null) {
                    unsetNotificationService();
                } else {
                    setNotificationService((String) value);
                }
                break;
            case QUERY_ID:
                if (value == null) {
                    unsetQueryId();
                } else {
                    setQueryId((String) value);
                }
                break;
            case RESULT_ID:
                if (value == null) {
                    unsetResultId();
                } else {
                    setResultId((String) value);
                }
                break;
            case ALERT_MODE:
                if (value == null) {
                    unsetAlertMode();
                } else {
                    setAlertMode((String) value);
                }
                break;
            case SUBSCRIBER:
                if (value == null) {
                    unsetSubscriber();
                } else {
                    setSubscriber((String) value);
                }
                break;
        }
    }

    @Override
    public Object getFieldValue(_Fields field) {
        // Unset fields come back as null, indistinguishable here from a stored null.
        switch (field) {
            case TEMPLATE_ID:
                return getTemplateId();
            case NOTIFICATION_SERVICE:
                return getNotificationService();
            case QUERY_ID:
                return getQueryId();
            case RESULT_ID:
                return getResultId();
            case ALERT_MODE:
                return getAlertMode();
            case SUBSCRIBER:
                return getSubscriber();
        }
        // Reached only if an enum constant has no case above.
        throw new IllegalStateException();
    }

    @Override
    public boolean isSet(_Fields field) {
        // A null field is rejected explicitly here, whereas setFieldValue would fail only inside
        // its switch.
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field) {
            case TEMPLATE_ID:
                return isSetTemplateId();
            case NOTIFICATION_SERVICE:
                return isSetNotificationService();
            case QUERY_ID:
                return isSetQueryId();
            case RESULT_ID:
                return isSetResultId();
            case ALERT_MODE:
                return isSetAlertMode();
            case SUBSCRIBER:
                return isSetSubscriber();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object that) {
        // Anything that is not an AlertSubscription is unequal; AlertSubscription arguments go to
        // the typed overload.
        if (that == null) {
            return false;
        }
        if (that instanceof AlertSubscription) {
            return equals((AlertSubscription) that);
        }
        return false;
    }

    /**
     * For each field: both unset counts as a match, exactly one set makes the structs unequal, and
     * both set compares with String.equals. For example, {templateId "a"} against {templateId "a",
     * queryId "q"} matches on templateId and fails at queryId because presence differs.
     */
    public boolean equals(AlertSubscription that) {
        if (that == null) {
            return false;
        }
        boolean this_present_templateId = isSetTemplateId();
        boolean that_present_templateId = that.isSetTemplateId();
        if (this_present_templateId || that_present_templateId) {
            if (!this_present_templateId || !that_present_templateId) {
                return false;
            }
            if (!this.templateId.equals(that.templateId)) {
                return false;
            }
        }
        boolean this_present_notificationService = isSetNotificationService();
        boolean that_present_notificationService = that.isSetNotificationService();
        if (this_present_notificationService || that_present_notificationService) {
            if (!this_present_notificationService || !that_present_notificationService) {
                return false;
            }
            if (!this.notificationService.equals(that.notificationService)) {
                return false;
            }
        }
        boolean this_present_queryId = isSetQueryId();
        boolean that_present_queryId = that.isSetQueryId();
        if (this_present_queryId || that_present_queryId) {
            if (!this_present_queryId || !that_present_queryId) {
                return false;
            }
            if (!this.queryId.equals(that.queryId)) {
                return false;
            }
        }
        boolean this_present_resultId = isSetResultId();
        boolean that_present_resultId = that.isSetResultId();
        if (this_present_resultId || that_present_resultId) {
            if (!this_present_resultId || !that_present_resultId) {
                return false;
            }
            if (!this.resultId.equals(that.resultId)) {
                return false;
            }
        }
        boolean this_present_alertMode = isSetAlertMode();
        boolean that_present_alertMode = that.isSetAlertMode();
        if (this_present_alertMode || that_present_alertMode) {
            if (!this_present_alertMode || !that_present_alertMode) {
                return false;
            }
            if (!this.alertMode.equals(that.alertMode)) {
                return false;
            }
        }
        boolean this_present_subscriber = isSetSubscriber();
        boolean that_present_subscriber = that.isSetSubscriber();
        if (this_present_subscriber || that_present_subscriber) {
            if (!this_present_subscriber || !that_present_subscriber) {
                return false;
            }
            if (!this.subscriber.equals(that.subscriber)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each field contributes its presence flag and then, only if present, its value, mirroring
        // equals so that equal structs build identical sequences and therefore equal hashes.
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_templateId = isSetTemplateId();
        builder.append(present_templateId);
        if (present_templateId) {
            builder.append(templateId);
        }
        boolean present_notificationService = isSetNotificationService();
        builder.append(present_notificationService);
        if (present_notificationService) {
            builder.append(notificationService);
        }
        boolean present_queryId = isSetQueryId();
        builder.append(present_queryId);
        if (present_queryId) {
            builder.append(queryId);
        }
        boolean present_resultId = isSetResultId();
        builder.append(present_resultId);
        if (present_resultId) {
            builder.append(resultId);
        }
        boolean present_alertMode = isSetAlertMode();
        builder.append(present_alertMode);
        if (present_alertMode) {
            builder.append(alertMode);
        }
        boolean present_subscriber = isSetSubscriber();
        builder.append(present_subscriber);
        if (present_subscriber) {
            builder.append(subscriber);
        }
        return builder.toHashCode();
    }

    /**
     * Fields are compared in id order, presence before value, and the first difference decides.
     * Boolean orders false before true, so an unset field sorts before a set one: unset templateId
     * against templateId "x" returns a negative number without looking at later fields.
     */
    @Override
    public int compareTo(AlertSubscription other) {
        // Guards against subclasses: differing runtime classes are ordered by class name before
        // any field is examined.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        int lastComparison = 0;
        lastComparison = Boolean.valueOf(isSetTemplateId()).compareTo(Boolean.valueOf(other.isSetTemplateId()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetTemplateId()) {
            // Reached only when both sides are set, since the presence comparison above has
            // already returned otherwise.
            lastComparison = TBaseHelper.compareTo(this.templateId, other.templateId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetNotificationService()).compareTo(Boolean.valueOf(other.isSetNotificationService()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetNotificationService()) {
            lastComparison = TBaseHelper.compareTo(this.notificationService, other.notificationService);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetQueryId()).compareTo(Boolean.valueOf(other.isSetQueryId()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetQueryId()) {
            lastComparison = TBaseHelper.compareTo(this.queryId, other.queryId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetResultId()).compareTo(Boolean.valueOf(other.isSetResultId()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetResultId()) {
            lastComparison = TBaseHelper.compareTo(this.resultId, other.resultId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetAlertMode()).compareTo(Boolean.valueOf(other.isSetAlertMode()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetAlertMode()) {
            lastComparison = TBaseHelper.compareTo(this.alertMode, other.alertMode);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetSubscriber()).compareTo(Boolean.valueOf(other.isSetSubscriber()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetSubscriber()) {
            lastComparison = TBaseHelper.compareTo(this.subscriber, other.subscriber);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    @Override
    public _Fields fieldForId(int fieldId) {
        // Returns null for an id outside 1 to 6.
        return _Fields.findByThriftId(fieldId);
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        // The scheme is chosen from the protocol itself, so one struct supports both the tagged
        // and the tuple encoding.
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    @Override
    public String toString() {
        // Every field is printed, including unset ones as "null", so the output always has six
        // entries, e.g. "AlertSubscription(templateId:a, notificationService:null, ...)".
        StringBuilder sb = new StringBuilder("AlertSubscription(");
        boolean first = true;
        sb.append("templateId:");
        if (this.templateId == null) {
            sb.append("null");
        } else {
            sb.append(this.templateId);
        }
        // first is always false at this point, so a separator always follows each field except the
        // last.
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("notificationService:");
        if (this.notificationService == null) {
            sb.append("null");
        } else {
            sb.append(this.notificationService);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("queryId:");
        if (this.queryId == null) {
            sb.append("null");
        } else {
            sb.append(this.queryId);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("resultId:");
        if (this.resultId == null) {
            sb.append("null");
        } else {
            sb.append(this.resultId);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("alertMode:");
        if (this.alertMode == null) {
            sb.append("null");
        } else {
            sb.append(this.alertMode);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("subscriber:");
        if (this.subscriber == null) {
            sb.append("null");
        } else {
            sb.append(this.subscriber);
        }
        first = false;
        sb.append(")");
        return sb.toString();
    }

    /**
     * No field is required, so there is nothing to check; the standard scheme calls this after
     * reading and before writing.
     */
    public void validate() throws TException {
    }

    /**
     * Java serialization stores the struct as compact-protocol bytes rather than the default field
     * layout; a TException is wrapped in IOException to fit the serialization contract.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Must read the same compact-protocol format that writeObject produces.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    static {
        // Keys must be the scheme classes the protocols report from getScheme(), or the lookup in
        // read and write finds no factory.
        schemes.put(StandardScheme.class, new AlertSubscriptionStandardSchemeFactory());
        schemes.put(TupleScheme.class, new AlertSubscriptionTupleSchemeFactory());
        // EnumMap keeps the entries in enum order; the map is then made read-only and registered
        // globally under this class.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        tmpMap.put(_Fields.TEMPLATE_ID, new FieldMetaData("templateId", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.NOTIFICATION_SERVICE, new FieldMetaData("notificationService", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.QUERY_ID, new FieldMetaData("queryId", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.RESULT_ID, new FieldMetaData("resultId", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.ALERT_MODE, new FieldMetaData("alertMode", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.SUBSCRIBER, new FieldMetaData("subscriber", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(AlertSubscription.class, metaDataMap);
    }

    /**
     * Maps each field to its Thrift id and its wire name, for lookup by either.
     */
    public enum _Fields implements TFieldIdEnum {
        TEMPLATE_ID((short) 1, "templateId"),
        NOTIFICATION_SERVICE((short) 2, "notificationService"),
        QUERY_ID((short) 3, "queryId"),
        RESULT_ID((short) 4, "resultId"),
        ALERT_MODE((short) 5, "alertMode"),
        SUBSCRIBER((short) 6, "subscriber");

        /**
         * Filled in the enum's static block, which runs after all constants exist.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();
        private final short _thriftId;
        private final String _fieldName;

        /**
         * Returns null for unknown ids, which lets callers tolerate fields they do not know.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return TEMPLATE_ID;
                case 2:
                    return NOTIFICATION_SERVICE;
                case 3:
                    return QUERY_ID;
                case 4:
                    return RESULT_ID;
                case 5:
                    return ALERT_MODE;
                case 6:
                    return SUBSCRIBER;
                default:
                    return null;
            }
        }

        /**
         * Use when an unknown id must be an error rather than null, e.g. id 7 gives "Field 7
         * doesn't exist!".
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            }
            return fields;
        }

        /**
         * Exact, case-sensitive match on the wire name; unknown names give null.
         */
        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        private _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        @Override
        public short getThriftFieldId() {
            return this._thriftId;
        }

        @Override
        public String getFieldName() {
            return this._fieldName;
        }

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }
    }

    /**
     * Produces a new standard scheme each time read or write looks it up.
     */
    private static class AlertSubscriptionStandardSchemeFactory implements SchemeFactory {
        private AlertSubscriptionStandardSchemeFactory() {
        }

        @Override
        public AlertSubscriptionStandardScheme getScheme() {
            return new AlertSubscriptionStandardScheme();
        }
    }

    private static class AlertSubscriptionStandardScheme extends StandardScheme<AlertSubscription> {
        private AlertSubscriptionStandardScheme() {
        }

        /**
         * Reads field headers until STOP. A known id carrying a string is stored; a known id with
         * another type, or an unknown id, is skipped so its bytes are consumed. The struct is not
         * cleared first, so fields absent from the input keep whatever values the struct already
         * held.
         */
        @Override
        public void read(TProtocol iprot, AlertSubscription struct) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField schemeField = iprot.readFieldBegin();
                // STOP marks the end of the struct; validation runs only once all fields have been
                // read.
                if (schemeField.type == TType.STOP) {
                    iprot.readStructEnd();
                    struct.validate();
                    return;
                }
                switch (schemeField.id) {
                    case 1:
                        // A type mismatch is skipped rather than treated as an error, so one bad
                        // field does not abort the whole read.
                        if (schemeField.type != TType.STRING) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        } else {
                            struct.templateId = iprot.readString();
                            struct.setTemplateIdIsSet(true);
                            break;
                        }
                    case 2:
                        if (schemeField.type != TType.STRING) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        } else {
                            struct.notificationService = iprot.readString();
                            struct.setNotificationServiceIsSet(true);
                            break;
                        }
                    case 3:
                        if (schemeField.type != TType.STRING) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        } else {
                            struct.queryId = iprot.readString();
                            struct.setQueryIdIsSet(true);
                            break;
                        }
                    case 4:
                        if (schemeField.type != TType.STRING) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        } else {
                            struct.resultId = iprot.readString();
                            struct.setResultIdIsSet(true);
                            break;
                        }
                    case 5:
                        if (schemeField.type != TType.STRING) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        } else {
                            struct.alertMode = iprot.readString();
                            struct.setAlertModeIsSet(true);
                            break;
                        }
                    case 6:
                        if (schemeField.type != TType.STRING) {
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                        } else {
                            struct.subscriber = iprot.readString();
                            struct.setSubscriberIsSet(true);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                }
                // Called for stored and skipped fields alike, keeping the protocol's field framing
                // balanced.
                iprot.readFieldEnd();
            }
        }

        @Override
        public void write(TProtocol oprot, AlertSubscription struct) throws TException {
            struct.validate();
            oprot.writeStructBegin(AlertSubscription.STRUCT_DESC);
            if (struct.templateId != null) {
                oprot.writeFieldBegin(AlertSubscription.TEMPLATE_ID_FIELD_DESC);
                oprot.writeString(struct.templateId);
                oprot.writeFieldEnd();
            }
            if (struct.notificationService != null) {
                oprot.writeFieldBegin(AlertSubscription.NOTIFICATION_SERVICE_FIELD_DESC);
                oprot.writeString(struct.notificationService);
                oprot.writeFieldEnd();
            }
            if (struct.queryId != null) {
                oprot.writeFieldBegin(AlertSubscription.QUERY_ID_FIELD_DESC);
                oprot.writeString(struct.queryId);
                oprot.writeFieldEnd();
            }
            if (struct.resultId != null) {
                oprot.writeFieldBegin(AlertSubscription.RESULT_ID_FIELD_DESC);
                oprot.writeString(struct.resultId);
                oprot.writeFieldEnd();
            }
            if (struct.alertMode != null) {
                oprot.writeFieldBegin(AlertSubscription.ALERT_MODE_FIELD_DESC);
                oprot.writeString(struct.alertMode);
                oprot.writeFieldEnd();
            }
            if (struct.subscriber != null) {
                oprot.writeFieldBegin(AlertSubscription.SUBSCRIBER_FIELD_DESC);
                oprot.writeString(struct.subscriber);
                oprot.writeFieldEnd();
            }
            // The STOP marker is what ends the reader's loop; without it the reader would continue
            // into whatever bytes follow.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Produces a new tuple scheme each time read or write looks it up.
     */
    private static class AlertSubscriptionTupleSchemeFactory implements SchemeFactory {
        private AlertSubscriptionTupleSchemeFactory() {
        }

        @Override
        public AlertSubscriptionTupleScheme getScheme() {
            return new AlertSubscriptionTupleScheme();
        }
    }

    /**
     * Writes no field headers, so the encoding is not self-describing: writer and reader must
     * agree on the field count and the order of the values.
     */
    private static class AlertSubscriptionTupleScheme extends TupleScheme<AlertSubscription> {
        private AlertSubscriptionTupleScheme() {
        }

        @Override
        public void write(TProtocol prot, AlertSubscription struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            // Bit n marks field id n+1 as present. For example, with only templateId and queryId
            // set, bits 0 and 2 are set and exactly two strings follow, templateId first.
            BitSet optionals = new BitSet();
            if (struct.isSetTemplateId()) {
                optionals.set(0);
            }
            if (struct.isSetNotificationService()) {
                optionals.set(1);
            }
            if (struct.isSetQueryId()) {
                optionals.set(2);
            }
            if (struct.isSetResultId()) {
                optionals.set(3);
            }
            if (struct.isSetAlertMode()) {
                optionals.set(4);
            }
            if (struct.isSetSubscriber()) {
                optionals.set(5);
            }
            // The 6 must equal the number of fields and match readBitSet(6) on the reading side.
            oprot.writeBitSet(optionals, 6);
            // Values are written in the same order as the bits so the reader can match each string
            // to its field.
            if (struct.isSetTemplateId()) {
                oprot.writeString(struct.templateId);
            }
            if (struct.isSetNotificationService()) {
                oprot.writeString(struct.notificationService);
            }
            if (struct.isSetQueryId()) {
                oprot.writeString(struct.queryId);
            }
            if (struct.isSetResultId()) {
                oprot.writeString(struct.resultId);
            }
            if (struct.isSetAlertMode()) {
                oprot.writeString(struct.alertMode);
            }
            if (struct.isSetSubscriber()) {
                oprot.writeString(struct.subscriber);
            }
        }

        @Override
        public void read(TProtocol prot, AlertSubscription struct) throws TException {
            // The cast assumes the protocol is a TTupleProtocol, as it is whenever TupleScheme was
            // selected.
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // Reads the presence mask, then one string per set bit in bit order; fields whose bit
            // is clear are left untouched rather than cleared.
            BitSet incoming = iprot.readBitSet(6);
            if (incoming.get(0)) {
                struct.templateId = iprot.readString();
                struct.setTemplateIdIsSet(true);
            }
            if (incoming.get(1)) {
                struct.notificationService = iprot.readString();
                struct.setNotificationServiceIsSet(true);
            }
            if (incoming.get(2)) {
                struct.queryId = iprot.readString();
                struct.setQueryIdIsSet(true);
            }
            if (incoming.get(3)) {
                struct.resultId = iprot.readString();
                struct.setResultIdIsSet(true);
            }
            if (incoming.get(4)) {
                struct.alertMode = iprot.readString();
                struct.setAlertModeIsSet(true);
            }
            if (incoming.get(5)) {
                struct.subscriber = iprot.readString();
                struct.setSubscriberIsSet(true);
            }
        }
    }
}

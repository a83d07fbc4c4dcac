/*
 * Value record of an incoming call's five string fields plus a send time, with equality over all
 * six fields.
 */
package app.bridge2;

import java.util.Objects;

public final class CallRecord {



    /**
     * sendTime takes part in equals and hashCode, so two records with the same call fields but
     * different send times are not equal.
     */
    public final long sendTime;

    public CallRecord(String callID, String fromUserID, String fromNickname, String fromFaceURL, String callType, long sendTime) {
        this.callID = callID;
        this.fromUserID = fromUserID;
        this.fromNickname = fromNickname;
        this.fromFaceURL = fromFaceURL;
        this.callType = callType;
        this.sendTime = sendTime;
    }

    public final String callID;

    public final String fromUserID;

    public final String fromNickname;

    public final String fromFaceURL;

    public final String callType;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CallRecord)) {
            return false;
        }
        CallRecord callRecord = (CallRecord) obj;
        if (!Objects.equals(this.callID, callRecord.callID)) {
            return false;
        }
        if (!Objects.equals(this.fromUserID, callRecord.fromUserID)) {
            return false;
        }
        if (!Objects.equals(this.fromNickname, callRecord.fromNickname)) {
            return false;
        }
        if (!Objects.equals(this.fromFaceURL, callRecord.fromFaceURL)) {
            return false;
        }
        if (!Objects.equals(this.callType, callRecord.callType)) {
            return false;
        }
        // The string fields above are compared with Objects.equals, so null matches null there.
        return this.sendTime == callRecord.sendTime;
    }

    @Override
    public final int hashCode() {
        // callID must be non-null, because its hashCode is called directly, although equals
        // accepts null. The other four fields are folded in with multiplier 31, and
        // the sendTime hash is added last.
        return Long.hashCode(this.sendTime) + ((((this.callID.hashCode() * 31 + Objects.hashCode(this.fromUserID)) * 31 + Objects.hashCode(this.fromNickname)) * 31 + Objects.hashCode(this.fromFaceURL)) * 31 + Objects.hashCode(this.callType)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Fields(callID=").append(this.callID).append(", fromUserID=").append(this.fromUserID).append(", fromNickname=");
        sb.append(this.fromNickname).append(", fromFaceURL=").append(this.fromFaceURL).append(", callType=");
        sb.append(this.callType);
        sb.append(", sendTime=");
        sb.append(this.sendTime);
        sb.append(")");
        return sb.toString();
    }
}

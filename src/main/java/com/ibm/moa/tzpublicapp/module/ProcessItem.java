/*
 * Holds one processing record as public String fields that all start as empty strings, so toString
 * prints an empty value rather than null for any field left unassigned.
 */
package com.ibm.moa.tzpublicapp.module;

import java.io.Serializable;

public class ProcessItem implements Serializable
{
    /**
     * Pins the version of the serialized form.
     */
    private static final long serialVersionUID = 702279636605294601L;
    public String id = "";
    /** 结果证照 */
    public String resultCard = "";
    /** 状态 */
    public String status = "";
    /** 批复 */
    public String reply = "";
    /** 被投诉 */
    public String beComplaints = "";
    public String time = "";

    @Override
    public String toString()
    {
        return "ProcessItem [id=" + id + ", resultCard=" + resultCard + ", status=" + status + ", reply=" + reply
                + ", beComplaints=" + beComplaints + ", time=" + time + "]";
    }

}

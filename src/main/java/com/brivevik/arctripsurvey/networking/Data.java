/*
 * Holds one record as private fields behind getters and setters that store and return values with
 * no checks or conversion. Twelve coded fields each have a matching field ending in _text, and
 * RACE and STUDENT_STATUS also have one ending in _OTHER; the class never copies, derives or
 * checks one of these against another, so each must be set on its own. Unset strings stay null and
 * unset numbers stay 0. toString prints every field on one line.
 */
package com.brivevik.arctripsurvey.networking;

public class Data {
    /**
     * Kept as a String like the other coded fields, so whatever value format is set passes through
     * unchanged.
     */
    private String EMPLOYMENT_STATUS;

    private String RACE_OTHER;

    private String COUNT_VH_HH;

    private String STUDENT_STATUS_OTHER;

    /**
     * Each _text field pairs with the coded field of the same base name, though declaration order
     * does not keep the two side by side.
     */
    private String EMPLOYED_IN_HH_text;

    private String RACE_text;

    private String HAVE_DL_text;

    private String INCOME;

    private String EMPLOYMENT_STATUS_text;

    private String HISPANIC_LATINO_text;

    private String GENDER;

    /**
     * id is text, not a number, so values with leading zeros or non-digit characters are kept
     * exactly as given.
     */
    private String id;

    /**
     * Stored exactly as set; no format check is applied.
     */
    private String email;

    private String AGE;

    private String HH_SIZE;

    private String STUDENT_STATUS_text;

    private String HH_SIZE_text;

    private String EMPLOYED_IN_HH;

    private String GENDER_text;

    /**
     * date_created and date_modified are longs that default to 0 until set; this class fixes no
     * unit for them.
     */
    private long date_created;

    private String COUNT_VH_HH_text;

    private String STUDENT_STATUS;

    /**
     * usertoken is an int, so it defaults to 0 and cannot be null, which means a stored 0 looks
     * the same as a value never set.
     */
    private int usertoken;

    private String TRANSIT_USE_FREQ;

    private String INCOME_text;

    private String TRANSIT_USE_FREQ_text;

    /**
     * resume_at_page also defaults to 0 when never set.
     */
    private int resume_at_page;

    private long date_modified;

    private String HISPANIC_LATINO;

    private String RACE;

    private String HAVE_DL;

    private String AGE_text;

    public String getEMPLOYMENT_STATUS ()
    {
        return EMPLOYMENT_STATUS;
    }

    /**
     * Setters assign directly, so passing null clears a string field and the matching getter then
     * returns null.
     */
    public void setEMPLOYMENT_STATUS (String EMPLOYMENT_STATUS)
    {
        this.EMPLOYMENT_STATUS = EMPLOYMENT_STATUS;
    }

    public String getRACE_OTHER ()
    {
        return RACE_OTHER;
    }

    public void setRACE_OTHER (String RACE_OTHER)
    {
        this.RACE_OTHER = RACE_OTHER;
    }

    public String getCOUNT_VH_HH ()
    {
        return COUNT_VH_HH;
    }

    public void setCOUNT_VH_HH (String COUNT_VH_HH)
    {
        this.COUNT_VH_HH = COUNT_VH_HH;
    }

    public String getSTUDENT_STATUS_OTHER ()
    {
        return STUDENT_STATUS_OTHER;
    }

    public void setSTUDENT_STATUS_OTHER (String STUDENT_STATUS_OTHER)
    {
        this.STUDENT_STATUS_OTHER = STUDENT_STATUS_OTHER;
    }

    public String getEMPLOYED_IN_HH_text ()
    {
        return EMPLOYED_IN_HH_text;
    }

    public void setEMPLOYED_IN_HH_text (String EMPLOYED_IN_HH_text)
    {
        this.EMPLOYED_IN_HH_text = EMPLOYED_IN_HH_text;
    }

    public String getRACE_text ()
    {
        return RACE_text;
    }

    public void setRACE_text (String RACE_text)
    {
        this.RACE_text = RACE_text;
    }

    public String getHAVE_DL_text ()
    {
        return HAVE_DL_text;
    }

    public void setHAVE_DL_text (String HAVE_DL_text)
    {
        this.HAVE_DL_text = HAVE_DL_text;
    }

    public String getINCOME ()
    {
        return INCOME;
    }

    public void setINCOME (String INCOME)
    {
        this.INCOME = INCOME;
    }

    public String getEMPLOYMENT_STATUS_text ()
    {
        return EMPLOYMENT_STATUS_text;
    }

    public void setEMPLOYMENT_STATUS_text (String EMPLOYMENT_STATUS_text)
    {
        this.EMPLOYMENT_STATUS_text = EMPLOYMENT_STATUS_text;
    }

    public String getHISPANIC_LATINO_text ()
    {
        return HISPANIC_LATINO_text;
    }

    public void setHISPANIC_LATINO_text (String HISPANIC_LATINO_text)
    {
        this.HISPANIC_LATINO_text = HISPANIC_LATINO_text;
    }

    public String getGENDER ()
    {
        return GENDER;
    }

    public void setGENDER (String GENDER)
    {
        this.GENDER = GENDER;
    }

    /**
     * Returns the stored String as is, null if setId was never called.
     */
    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public String getEmail ()
    {
        return email;
    }

    public void setEmail (String email)
    {
        this.email = email;
    }

    public String getAGE ()
    {
        return AGE;
    }

    public void setAGE (String AGE)
    {
        this.AGE = AGE;
    }

    public String getHH_SIZE ()
    {
        return HH_SIZE;
    }

    public void setHH_SIZE (String HH_SIZE)
    {
        this.HH_SIZE = HH_SIZE;
    }

    public String getSTUDENT_STATUS_text ()
    {
        return STUDENT_STATUS_text;
    }

    public void setSTUDENT_STATUS_text (String STUDENT_STATUS_text)
    {
        this.STUDENT_STATUS_text = STUDENT_STATUS_text;
    }

    public String getHH_SIZE_text ()
    {
        return HH_SIZE_text;
    }

    public void setHH_SIZE_text (String HH_SIZE_text)
    {
        this.HH_SIZE_text = HH_SIZE_text;
    }

    public String getEMPLOYED_IN_HH ()
    {
        return EMPLOYED_IN_HH;
    }

    public void setEMPLOYED_IN_HH (String EMPLOYED_IN_HH)
    {
        this.EMPLOYED_IN_HH = EMPLOYED_IN_HH;
    }

    public String getGENDER_text ()
    {
        return GENDER_text;
    }

    public void setGENDER_text (String GENDER_text)
    {
        this.GENDER_text = GENDER_text;
    }

    public long getDate_created ()
    {
        return date_created;
    }

    /**
     * Stores the value with no range or ordering check against date_modified.
     */
    public void setDate_created (long date_created)
    {
        this.date_created = date_created;
    }

    public String getCOUNT_VH_HH_text ()
    {
        return COUNT_VH_HH_text;
    }

    public void setCOUNT_VH_HH_text (String COUNT_VH_HH_text)
    {
        this.COUNT_VH_HH_text = COUNT_VH_HH_text;
    }

    public String getSTUDENT_STATUS ()
    {
        return STUDENT_STATUS;
    }

    public void setSTUDENT_STATUS (String STUDENT_STATUS)
    {
        this.STUDENT_STATUS = STUDENT_STATUS;
    }

    public int getUsertoken ()
    {
        return usertoken;
    }

    /**
     * A negative or zero value is stored as given.
     */
    public void setUsertoken (int usertoken)
    {
        this.usertoken = usertoken;
    }

    public String getTRANSIT_USE_FREQ ()
    {
        return TRANSIT_USE_FREQ;
    }

    public void setTRANSIT_USE_FREQ (String TRANSIT_USE_FREQ)
    {
        this.TRANSIT_USE_FREQ = TRANSIT_USE_FREQ;
    }

    public String getINCOME_text ()
    {
        return INCOME_text;
    }

    public void setINCOME_text (String INCOME_text)
    {
        this.INCOME_text = INCOME_text;
    }

    public String getTRANSIT_USE_FREQ_text ()
    {
        return TRANSIT_USE_FREQ_text;
    }

    public void setTRANSIT_USE_FREQ_text (String TRANSIT_USE_FREQ_text)
    {
        this.TRANSIT_USE_FREQ_text = TRANSIT_USE_FREQ_text;
    }

    public int getResume_at_page ()
    {
        return resume_at_page;
    }

    /**
     * Any int is accepted, including values below 0.
     */
    public void setResume_at_page (int resume_at_page)
    {
        this.resume_at_page = resume_at_page;
    }

    public long getDate_modified ()
    {
        return date_modified;
    }

    public void setDate_modified (long date_modified)
    {
        this.date_modified = date_modified;
    }

    public String getHISPANIC_LATINO ()
    {
        return HISPANIC_LATINO;
    }

    public void setHISPANIC_LATINO (String HISPANIC_LATINO)
    {
        this.HISPANIC_LATINO = HISPANIC_LATINO;
    }

    public String getRACE ()
    {
        return RACE;
    }

    public void setRACE (String RACE)
    {
        this.RACE = RACE;
    }

    public String getHAVE_DL ()
    {
        return HAVE_DL;
    }

    public void setHAVE_DL (String HAVE_DL)
    {
        this.HAVE_DL = HAVE_DL;
    }

    public String getAGE_text ()
    {
        return AGE_text;
    }

    public void setAGE_text (String AGE_text)
    {
        this.AGE_text = AGE_text;
    }

    @Override
    public String toString()
    {
        // Concatenation turns null fields into the word null and numbers into decimal text, for
        // example usertoken = 0 when never set; the label reads ClassPojo rather than the class
        // name, and the output includes the email field.
        return "ClassPojo [EMPLOYMENT_STATUS = "+EMPLOYMENT_STATUS+", RACE_OTHER = "+RACE_OTHER+", COUNT_VH_HH = "+COUNT_VH_HH+", STUDENT_STATUS_OTHER = "+STUDENT_STATUS_OTHER+", EMPLOYED_IN_HH_text = "+EMPLOYED_IN_HH_text+", RACE_text = "+RACE_text+", HAVE_DL_text = "+HAVE_DL_text+", INCOME = "+INCOME+", EMPLOYMENT_STATUS_text = "+EMPLOYMENT_STATUS_text+", HISPANIC_LATINO_text = "+HISPANIC_LATINO_text+", GENDER = "+GENDER+", id = "+id+", email = "+email+", AGE = "+AGE+", HH_SIZE = "+HH_SIZE+", STUDENT_STATUS_text = "+STUDENT_STATUS_text+", HH_SIZE_text = "+HH_SIZE_text+", EMPLOYED_IN_HH = "+EMPLOYED_IN_HH+", GENDER_text = "+GENDER_text+", date_created = "+date_created+", COUNT_VH_HH_text = "+COUNT_VH_HH_text+", STUDENT_STATUS = "+STUDENT_STATUS+", usertoken = "+usertoken+", TRANSIT_USE_FREQ = "+TRANSIT_USE_FREQ+", INCOME_text = "+INCOME_text+", TRANSIT_USE_FREQ_text = "+TRANSIT_USE_FREQ_text+", resume_at_page = "+resume_at_page+", date_modified = "+date_modified+", HISPANIC_LATINO = "+HISPANIC_LATINO+", RACE = "+RACE+", HAVE_DL = "+HAVE_DL+", AGE_text = "+AGE_text+"]";
    }
}

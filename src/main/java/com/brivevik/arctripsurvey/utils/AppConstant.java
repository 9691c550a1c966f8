package com.brivevik.arctripsurvey.utils;

/**
 * Constants shared across the app.
 */
public class AppConstant {

    /**
     * Household question ids whose coded answers are copied from a server household record into
     * the questionnaire; they are the coded fields of networking/Data.
     */
    public static final String[] questionsId = {"GENDER", "AGE", "HH_SIZE", "COUNT_VH_HH",
            "EMPLOYED_IN_HH", "EMPLOYMENT_STATUS", "STUDENT_STATUS", "INCOME", "RACE",
            "HISPANIC_LATINO", "HAVE_DL", "TRANSIT_USE_FREQ"};
}

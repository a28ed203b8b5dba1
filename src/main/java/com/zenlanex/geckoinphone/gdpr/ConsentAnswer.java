package com.zenlanex.geckoinphone.gdpr;

/**
 * Stored as ints in SharedPreferences; renumbering these changes the meaning of answers already
 * saved.
 */
public class ConsentAnswer {

    public final static int UNKNOWN = -1;
    public final static int EXPLICITLY_YES = 0;
    public final static int EXPLICITLY_NO = 1;
    public final static int COME_FROM_NONE_EU = 2; // user that does not need consent as he is not under GDPR

    public static String answerName(int answer){
        switch (answer){
            case UNKNOWN : return "UNKNOWN";
            case EXPLICITLY_YES : return "EXPLICITY_YES";
            case EXPLICITLY_NO: return "EXPLICITY_NO";
            case COME_FROM_NONE_EU: return "NONE_EU_USER";
        }
        return "null";
    }
}

package com.taltevo.android.volley;

/**
 * Keys of the authorization broadcast that the REST layer sends when the server refuses the session.
 */
public interface AuthKeys {
    String KEY_AUTHORIZATION = "key_authorization";
    String KEY_AUTHORIZATION_DESC = "key_authorization_desc";
    /** Key of VolleyTrigger's params under which the app gives the broadcast's action. */
    String KEY_AUTHORIZATION_ACTION = "key_authorization_action";
}

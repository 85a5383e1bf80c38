/*
 * Stand-in for Firebase Instance ID's result: Firebase is not served, so this plain class only holds
 * the member the app calls (the token).
 */
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

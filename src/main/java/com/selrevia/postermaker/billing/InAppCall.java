/*
 * Callback contract whose three methods each receive one int response.
 */
package com.selrevia.postermaker.billing;

public interface InAppCall {

    void setupDone(int response);

    void closeInApp(int response);

    void proTime(int response);
}

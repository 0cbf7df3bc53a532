/*
 * Single-method interface that starts a login from a user name and password.
 */
package com.welvirix.SenderAdatper;

public interface HomeDataProvider {
    void userLogin(String userName, String password);
}

/*
 * Represents an account both as a server reply and as a saved entry. UserStore persists only mid,
 * userId, userName, password and loginTime.
 */
package com.dorrevik.to;

public class UserInfo extends ResTO {
    public long mid;
    public String userId;
    public String userName;
    public String password;
    public String nickname;
    public String displayName;
    public String token;
    public String mobile;
    public String securityQuestion;
    public boolean phoneBound;
    public boolean hasPayPassword;
    public long loginTime;
    public boolean savePassword;

    @Override
    public String toString() {
        // password and token are left out of the text, so logging the object does not print them.
        return "UserInfo[" + userName + ", mid=" + mid + ", code=" + code + ", message=" + message + "]";
    }
}

/*
 * Wraps one user id string, read and written through a getter and a setter.
 */
package com.ibm.moa.tzpublicapp.module;

public class User
{
    private String UserId;

    public String getUserId()
    {
        return UserId;
    }

    public void setUserId(String userId)
    {
        UserId = userId;
    }

}

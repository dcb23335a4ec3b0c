/*
 * Carries the error text for a failed server reply, falling back to a default when the given
 * message is null or empty.
 */
package com.ibm.moa.tzpublicapp.net;

/**
 * 协议错误
 * 
 */
public class ProtocolException extends Exception {
    
    private String errorMessage="返回信息错误，请联系管理员！";
    public ProtocolException(String errorMessage){
        if(errorMessage==null || "".equals(errorMessage)){
            return;
        }else{
            this.errorMessage=errorMessage;
        }
    }
    
    /**
     * The text is never passed to the Exception superclass, so getMessage() returns null and this
     * getter is the only way to read it.
     */
    public String getExceptionMessage(){
        return errorMessage;
        
    }
    
}

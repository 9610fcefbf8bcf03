/*
 * Plain mutable holder filled by the validator, the parser and InternetRequest.parse; all fields
 * start null, so a fresh response has no type.
 */
package com.renratro.easy_car.common.internet;

/**
 * The outcome of one request: its type, the message text and the parsed result (if any).
 */
public class RequestResponse {
    /**
     * TYPE_LOCAL_CHECK_ERROR only comes from the data check before sending; the other two come
     * from parsing a reply.
     */
    public enum ResultType {
        TYPE_SUCCESS, TYPE_ERROR, TYPE_LOCAL_CHECK_ERROR
    }

    private ResultType type;
    private String responseText;
    private Object result;

    public ResultType getType() {
        return type;
    }

    public void setType(ResultType type) {
        this.type = type;
    }

    public String getResponseText() {
        return responseText;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}

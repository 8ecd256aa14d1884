// Stand-in for the Kidoz SDK (not the real one): the event the SDK posts on EventBus.
package com.kidoz.sdk.api.general;

public class EventMessage {
    private final MessageType messageType;
    private final Object additionalParam;

    public enum MessageType {
        INIT_SDK, INIT_SDK_FAIL_VALIDATION_EXCEPTION, INIT_SDK_FAIL_NO_SERVER_RESULT
    }

    public EventMessage(MessageType messageType, Object additionalParam) {
        this.messageType = messageType;
        this.additionalParam = additionalParam;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public Object getAdditionalParam() {
        return additionalParam;
    }
}

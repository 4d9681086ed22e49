package com.veldatia.carpm.obdConfigurations.exceptions;

import java.util.regex.Pattern;

/**
 * An error reply of the ELM327. Each subclass gives the reply text it stands for; ObdCommand
 * throws the first one whose text the reply holds.
 */
public class ObdResponseException extends RuntimeException {

    private final String message;
    private final boolean matchRegex;

    protected ObdResponseException(String message) {
        this(message, false);
    }

    protected ObdResponseException(String message, boolean matchRegex) {
        super(message);
        this.message = message;
        this.matchRegex = matchRegex;
    }

    /**
     * Compares without whitespace or colons, as replies come with spaces off and the ELM327
     * prints "BUS INIT: ...ERROR". A regex must match at the start of the reply.
     */
    public boolean isError(String response) {
        String reply = response.replaceAll("[\\s:]", "");
        String error = message.replaceAll("[\\s:]", "");
        if (matchRegex) {
            return Pattern.compile(error).matcher(reply).lookingAt();
        }
        return reply.contains(error);
    }
}

// Stand-in for the Vungle SDK (not the real one): a bid's markup, valid when it is not blank.
package com.vungle.warren;

public class AdMarkup {
    private final String markup;

    private AdMarkup(String markup) {
        this.markup = markup;
    }

    public static AdMarkup fromString(String markup) {
        if (markup == null || markup.trim().isEmpty()) return null;
        return new AdMarkup(markup);
    }
}

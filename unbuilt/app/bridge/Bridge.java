/*
 * Exposes one static call that passes a Source straight to Converter.convert.
 */
package app.bridge;

import source.Source;

public final class Bridge extends BaseBridge {
    public static Result convert(Source source) {
        return Converter.convert(source);
    }
}

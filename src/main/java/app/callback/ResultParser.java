/*
 * Declares parsing of a result Intent into an untyped Object, plus removal by path. EMPTY returns
 * null from parseResult for any Intent and does nothing on remove.
 */
package app.callback;

import android.content.Intent;

public interface ResultParser {

    ResultParser EMPTY = new NoOpResultParser();

    Object parseResult(Intent data);

    void remove(String path);

    class NoOpResultParser implements ResultParser {

        @Override
        public Object parseResult(Intent data) {
            return null;
        }

        @Override
        public void remove(String path) {

        }
    }
}

/*
 * Reports whether a feature is supported and gives an integer code for it.
 */
package app.callback;

public interface FlagProvider {
    FlagProvider EMPTY = new NoOpFlagProvider();

    boolean isSupported();

    int getCode();

    /**
     * The default claims support (true) with code 0 rather than turning the feature off.
     */
    class NoOpFlagProvider implements FlagProvider {

        @Override
        public boolean isSupported() {
            return true;
        }

        @Override
        public int getCode() {
            return 0;
        }
    }
}

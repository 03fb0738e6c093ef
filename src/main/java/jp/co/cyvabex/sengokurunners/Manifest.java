package jp.co.cyvabex.sengokurunners;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public final static class permission {
        /**
         * Permission name built from the package; it must match the package.
         */
        public static final String C2D_MESSAGE = "jp.co.cyvabex.sengokurunners.permission.C2D_MESSAGE";
    }
}

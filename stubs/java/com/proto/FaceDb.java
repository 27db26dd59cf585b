package com.proto;

/**
 * Stand-in for the protobuf-generated FaceDb messages (the schema is absent): nothing reads a
 * face_db's fields, so it keeps none.
 */
public final class FaceDb {

    public static final class face_db {
        public static face_db parseFrom(byte[] arrData) {
            return new face_db();
        }
    }
}

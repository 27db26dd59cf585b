package com.proto;

/**
 * Stand-in for the protobuf-generated FaceDb messages (the schema is absent). A face_db keeps
 * the bytes of the message it was parsed from.
 */
public final class FaceDb {

    public static final class face_db {
        private final byte[] m_arrData;

        private face_db(byte[] arrData) {
            m_arrData = arrData;
        }

        public static face_db parseFrom(byte[] arrData) {
            return new face_db(arrData.clone());
        }
    }
}

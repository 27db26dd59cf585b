package com.lidroid.xutils.http.client.multipart;

/**
 * Stand-in for xUtils' multipart entity: httpmime's MultipartEntity under xUtils' name.
 */
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
}

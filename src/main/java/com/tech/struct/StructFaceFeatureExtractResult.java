/*
 * Reads a feature-extraction reply: an error code, a quality float, a byte length, and then that
 * many bytes as floats. It then logs the whole result, every feature value included.
 */
package com.tech.struct;

import com.tech.util.LogUtil;

import java.io.DataInput;
import java.io.IOException;
import java.util.Arrays;

public class StructFaceFeatureExtractResult {
    private int errorCode = 0;
    private float faceQuality = 0;
    private int featureSize = 0;
    private float[] feature;

    public int getErrorCode() {
        return errorCode;
    }
    public float[] getFeature() {
        return feature;
    }

    public void readObject(DataInput input) throws IOException {
        errorCode = input.readInt();
        faceQuality = input.readFloat();
        featureSize = input.readInt();
        // The wire value is a byte count: 512 becomes 128 floats, and 514 also gives 128, leaving
        // 2 bytes unread. A small negative such as -3 divides to 0 and passes the check.
        featureSize /= 4;
        if (featureSize < 0) {
            throw new IOException("Invalid feature size: " + featureSize);
        }
        // Starts at most 1024 long and grows to the smaller of the count and double the length as
        // floats arrive. For 3000 it goes 1024, 2048, then 3000, so a large declared count costs
        // memory only as data is actually read.
        feature = new float[Math.min(featureSize, 1024)];
        for (int i = 0; i < featureSize; i++) {
            if (i == feature.length) {
                feature = Arrays.copyOf(feature, Math.min(featureSize, i * 2));
            }
            feature[i] = input.readFloat();
        }
        LogUtil.e("Recv : " + toString());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StructFaceFeatureExtractResult{");
        sb.append("errorCode=").append(errorCode);
        sb.append(", faceQuality=").append(faceQuality);
        sb.append(", featureSize=").append(featureSize);
        sb.append(", feature=").append(Arrays.toString(feature));
        sb.append('}');
        return sb.toString();
    }
}

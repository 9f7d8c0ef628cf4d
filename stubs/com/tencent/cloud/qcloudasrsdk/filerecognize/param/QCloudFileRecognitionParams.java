// Stands in for the speech SDK's file recognition request: the audio as a URL or as bytes. The
// recognition options (Q, R, N, S) have no effect on the local recogniser.
package com.tencent.cloud.qcloudasrsdk.filerecognize.param;

import g.k.a.a.a.e.b;

public class QCloudFileRecognitionParams {
    private String url;
    private byte[] data;
    private b sourceType = b.QCloudSourceTypeData;

    public static QCloudFileRecognitionParams x() {
        return new QCloudFileRecognitionParams();
    }

    // Sets the audio URL.
    public void V(String url) {
        this.url = url;
    }

    // Sets the audio bytes.
    public void O(byte[] data) {
        this.data = data;
    }

    // Sets whether V or O holds the audio.
    public void U(b sourceType) {
        this.sourceType = sourceType;
    }

    public void Q(int value) {
    }

    public void R(int value) {
    }

    public void N(int value) {
    }

    public void S(String value) {
    }

    public String getUrl() {
        return url;
    }

    public byte[] getData() {
        return data;
    }

    public b getSourceType() {
        return sourceType;
    }
}

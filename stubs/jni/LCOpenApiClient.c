/*
 * Stand-in for the vendor's native HTTP client library (libLCOpenApiClient) behind
 * com.lorreno.opensdk.api.client.HttpProxyRequest. Of its functions only setLogLevel is called
 * (opensdk LogUtils); it keeps the level. The SDK's requests go through Client.request in Java,
 * so the connection functions are not here.
 */
#include <jni.h>

static jint logLevel;

JNIEXPORT void JNICALL Java_com_lorreno_opensdk_api_client_HttpProxyRequest_setLogLevel(JNIEnv *env, jclass cls, jint level) {
    logLevel = level;
}

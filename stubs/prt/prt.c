/*
 * A stand-in for the native prt engine (libprt.so), which is not rebuilt here. It implements
 * every native method of com.stream.prt.JniApi with a small table of channels in memory: no
 * threads, no network, no files. A block is the bytes of "url#blockId" (or "url#blockName").
 * AES and RSA are real, through libcrypto.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <openssl/evp.h>
#include <openssl/rsa.h>
#include <openssl/x509.h>

#define VERSION "1.0.0"
#define DIGITAL_VERSION 10000
#define MAX_CHANNELS 16
#define MAX_CACHED 64
#define BLOCK_MS 1000

typedef struct {
    int handle; /* 0: free */
    char url[512];
    char app[128];
    char key[128];
    jobject listener; /* global ref, or NULL */
    int handed, refused, bytes;
    jlong cached[MAX_CACHED];
    int ncached;
} Channel;

static Channel channels[MAX_CHANNELS];
static int next_handle = 1;
static char app_name[128];
static char prt_id[33];
static int port, trans_mask, running_mode, upnp_ip, log_enabled, log_version, log_lines;
static char upnp_port[64];
static int proxy_id = -1;

static void copy_str(JNIEnv *env, jstring s, char *dst, size_t size) {
    dst[0] = 0;
    if (s == NULL)
        return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(dst, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static Channel *find(int h) {
    for (int i = 0; i < MAX_CHANNELS; i++)
        if (h > 0 && channels[i].handle == h)
            return &channels[i];
    return NULL;
}

static void remember(JNIEnv *env, jstring app) {
    copy_str(env, app, app_name, sizeof app_name);
    if (!prt_id[0])
        snprintf(prt_id, sizeof prt_id, "%08x%08x", (unsigned)time(NULL), (unsigned)rand());
}

static jint start(JNIEnv *env, jstring url, jstring app, jobject listener) {
    Channel *c = NULL;
    for (int i = 0; i < MAX_CHANNELS && c == NULL; i++)
        if (channels[i].handle == 0)
            c = &channels[i];
    if (c == NULL)
        return -1;
    memset(c, 0, sizeof *c);
    c->handle = next_handle++;
    copy_str(env, url, c->url, sizeof c->url);
    copy_str(env, app, c->app, sizeof c->app);
    if (listener != NULL)
        c->listener = (*env)->NewGlobalRef(env, listener);
    return c->handle;
}

static void stop(JNIEnv *env, Channel *c) {
    if (c->listener != NULL)
        (*env)->DeleteGlobalRef(env, c->listener);
    memset(c, 0, sizeof *c);
}

/* Calls a listener method that returns int, or void when sig ends in V. */
static jint call(JNIEnv *env, Channel *c, const char *name, const char *sig, ...) {
    va_list args;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, c->listener), name, sig);
    jint r = 0;
    va_start(args, sig);
    if (sig[strlen(sig) - 1] == 'V')
        (*env)->CallVoidMethodV(env, c->listener, m, args);
    else
        r = (*env)->CallIntMethodV(env, c->listener, m, args);
    va_end(args);
    return r;
}

static jbyteArray bytes_of(JNIEnv *env, const void *data, int len) {
    jbyteArray a = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *)data);
    return a;
}

static int block_of(Channel *c, const char *id, char *out, size_t size) {
    int n = snprintf(out, size, "%s#%s", c->url, id);
    return n < (int)size ? n : (int)size - 1;
}

static int block_of_id(Channel *c, jlong blockId, char *out, size_t size) {
    char id[24];
    snprintf(id, sizeof id, "%lld", (long long)blockId);
    return block_of(c, id, out, size);
}

static void count_handed(Channel *c, int len) {
    c->handed++;
    c->bytes += len;
}

JNIEXPORT jint JNICALL Java_com_stream_prt_JniApi_init(JNIEnv *env, jobject self, jstring dir, jstring app, jobject params) {
    remember(env, app);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_stream_prt_JniApi_prtEngineInit(JNIEnv *env, jobject self, jstring dir, jstring app, jstring version) {
    remember(env, app);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_stream_prt_JniApi_uninit(JNIEnv *env, jobject self) {
    for (int i = 0; i < MAX_CHANNELS; i++)
        if (channels[i].handle)
            stop(env, &channels[i]);
    prt_id[0] = 0;
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_stream_prt_JniApi_getVersion(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, VERSION);
}

JNIEXPORT jint JNICALL Java_com_stream_prt_JniApi_getDigitalVersion(JNIEnv *env, jobject self) {
    return DIGITAL_VERSION;
}

JNIEXPORT jint JNICALL Java_com_stream_prt_JniApi_getRand(JNIEnv *env, jobject self) {
    return rand();
}

JNIEXPORT jstring JNICALL Java_com_stream_prt_JniApi_getCurrentPrtId(JNIEnv *env, jobject self) {
    return prt_id[0] ? (*env)->NewStringUTF(env, prt_id) : NULL;
}

JNIEXPORT jint JNICALL Java_com_stream_prt_JniApi_startChannel__Ljava_lang_String_2Ljava_lang_String_2Lcom_stream_prt_JniPrtListener_2Ljava_util_Map_2(
        JNIEnv *env, jobject self, jstring url, jstring app, jobject listener, jobject params) {
    jint h = start(env, url, app, listener);
    Channel *c = find(h);
    if (c == NULL || c->listener == NULL)
        return h;
    char host[512];
    const char *p = strstr(c->url, "://");
    snprintf(host, sizeof host, "%s", p ? p + 3 : c->url);
    host[strcspn(host, ":/?#")] = 0;
    call(env, c, "onVersion", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, VERSION));
    if (!(*env)->ExceptionCheck(env))
        call(env, c, "onNatReq", "(ILjava/lang/String;I)V", h, (*env)->NewStringUTF(env, host), port);
    if (!(*env)->ExceptionCheck(env))
        call(env, c, "onState", "(ILjava/util/Map;)I", h, params);
    return h;
}

JNIEXPORT jint JNICALL Java_com_stream_prt_JniApi_startChannel__Ljava_lang_String_2Ljava_lang_String_2Ljava_util_Map_2(
        JNIEnv *env, jobject self, jstring url, jstring app, jobject params) {
    return start(env, url, app, NULL);
}

JNIEXPORT jint JNICALL Java_com_stream_prt_JniApi_startVodChannel(JNIEnv *env, jobject self, jstring url, jstring app) {
    return start(env, url, app, NULL);
}

JNIEXPORT jint JNICALL Java_com_stream_prt_JniApi_stopChannel(JNIEnv *env, jobject self, jint h) {
    Channel *c = find(h);
    if (c == NULL)
        return -1;
    stop(env, c);
    return 0;
}

/* Returns the bytes handed: 0 when the listener refused the block or there is none. */
JNIEXPORT jint JNICALL Java_com_stream_prt_JniApi_requestData(JNIEnv *env, jobject self, jint h, jlong blockId) {
    Channel *c = find(h);
    if (c == NULL)
        return -1;
    if (c->listener == NULL)
        return 0;
    if (call(env, c, "onCheckRecvDataBuffer", "(IIIJ)I", h, 0, 0, blockId) < 0 || (*env)->ExceptionCheck(env)) {
        c->refused++;
        return 0;
    }
    char block[600];
    int len = block_of_id(c, blockId, block, sizeof block);
    call(env, c, "onDataAvail", "(II[B)I", h, 0, bytes_of(env, block, len));
    count_handed(c, len);
    if (c->ncached < MAX_CACHED)
        c->cached[c->ncached++] = blockId;
    return len;
}

static jint by_name(JNIEnv *env, jint h, jstring name, int with_result) {
    Channel *c = find(h);
    if (c == NULL)
        return -1;
    if (c->listener == NULL)
        return 0;
    char id[256], block[800];
    copy_str(env, name, id, sizeof id);
    int len = block_of(c, id, block, sizeof block);
    jint pts = c->handed * BLOCK_MS;
    if (with_result)
        call(env, c, "onDataAvail", "(II[BIIJ)I", h, 0, bytes_of(env, block, len), len, pts, (jlong)0);
    else
        call(env, c, "onDataAvail", "(II[BII)I", h, 0, bytes_of(env, block, len), len, pts);
    count_handed(c, len);
    return len;
}

JNIEXPORT jint JNICALL Java_com_stream_prt_JniApi_requestDataByBlockName(JNIEnv *env, jobject self, jint h, jstring name) {
    return by_name(env, h, name, 0);
}

JNIEXPORT jint JNICALL Java_com_stream_prt_JniApi_requestDataFromBlockName(JNIEnv *env, jobject self, jint h, jstring name) {
    return by_name(env, h, name, 1);
}

JNIEXPORT jboolean JNICALL Java_com_stream_prt_JniApi_isBlockCached(JNIEnv *env, jobject self, jint h, jint blockId) {
    Channel *c = find(h);
    for (int i = 0; c != NULL && i < c->ncached; i++)
        if (c->cached[i] == blockId)
            return JNI_TRUE;
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_stream_prt_JniApi_getDownSpeed(JNIEnv *env, jobject self, jint h) {
    Channel *c = find(h);
    return c ? c->bytes : -1;
}

/* The block goes out through ExternalDecryptHelper and what comes back goes to the listener. */
JNIEXPORT jint JNICALL Java_com_stream_prt_JniApi_requestTimeShiftData(JNIEnv *env, jobject self, jint h, jlong blockId) {
    Channel *c = find(h);
    if (c == NULL)
        return -1;
    char block[600], out[600];
    int len = block_of_id(c, blockId, block, sizeof block);
    jlong pts = blockId * BLOCK_MS;
    jclass helper = (*env)->FindClass(env, "com/stream/prt/ExternalDecryptHelper");
    if (helper == NULL)
        return -1;
    const char *sig = "(IIIJLjava/nio/ByteBuffer;JI)I";
    jint n = (*env)->CallStaticIntMethod(env, helper, (*env)->GetStaticMethodID(env, helper, "sendEncryptedData", sig),
                                         h, 0, 0, blockId, (*env)->NewDirectByteBuffer(env, block, len), pts, BLOCK_MS);
    if ((*env)->ExceptionCheck(env))
        return -1;
    n = (*env)->CallStaticIntMethod(env, helper, (*env)->GetStaticMethodID(env, helper, "receiveDecryptedData", sig),
                                    h, 0, 0, blockId, (*env)->NewDirectByteBuffer(env, out, len), pts, BLOCK_MS);
    if ((*env)->ExceptionCheck(env) || n < 0 || n > len)
        return -1;
    if (c->listener != NULL) {
        call(env, c, "onDataAvail", "(III[BJI)I", h, 0, 0, bytes_of(env, out, n), pts, BLOCK_MS);
        count_handed(c, n);
    }
    return n;
}

/* Reports the channel's figures as a PrtMetric, then the same figures by field name in a Map. */
JNIEXPORT void JNICALL Java_com_stream_prt_JniApi_notifyBuffering(JNIEnv *env, jobject self, jint h, jint trackIndex, jint pts) {
    Channel *c = find(h);
    if (c == NULL || c->listener == NULL)
        return;
    jint left = call(env, c, "getPlayerCacheTime", "(I)I", h);
    if ((*env)->ExceptionCheck(env))
        return;
    const char *names[] = {"m_recvOk_1min", "m_recvFail_1min", "m_leftSec", "m_lastPushTs"};
    jint values[] = {c->handed, c->refused, left, pts};
    jclass mc = (*env)->FindClass(env, "com/stream/prt/PrtMetric");
    jobject metric = (*env)->NewObject(env, mc, (*env)->GetMethodID(env, mc, "<init>", "()V"));
    jclass hc = (*env)->FindClass(env, "java/util/HashMap");
    jobject map = (*env)->NewObject(env, hc, (*env)->GetMethodID(env, hc, "<init>", "()V"));
    jmethodID put = (*env)->GetMethodID(env, hc, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
    for (int i = 0; i < 4; i++) {
        char v[16];
        snprintf(v, sizeof v, "%d", values[i]);
        (*env)->SetIntField(env, metric, (*env)->GetFieldID(env, mc, names[i], "I"), values[i]);
        (*env)->CallObjectMethod(env, map, put, (*env)->NewStringUTF(env, names[i]), (*env)->NewStringUTF(env, v));
    }
    call(env, c, "onMetric", "(ILcom/stream/prt/PrtMetric;)I", h, metric);
    if (!(*env)->ExceptionCheck(env))
        call(env, c, "onMetric", "(ILjava/util/Map;)I", h, map);
}

/* The urls of the running channels of app (of every app when app is NULL), a line each, after head. */
static jstring url_lines(JNIEnv *env, const char *head, const char *app) {
    char out[MAX_CHANNELS * 520];
    snprintf(out, sizeof out, "%s", head);
    for (int i = 0; i < MAX_CHANNELS; i++)
        if (channels[i].handle && (app == NULL || strcmp(channels[i].app, app) == 0)) {
            strcat(out, channels[i].url);
            strcat(out, "\n");
        }
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_stream_prt_JniApi_getLocalChannels(JNIEnv *env, jobject self) {
    return url_lines(env, "", NULL);
}

JNIEXPORT jstring JNICALL Java_com_stream_prt_JniApi_getChannelM3u8(JNIEnv *env, jobject self, jstring app) {
    char name[128];
    copy_str(env, app, name, sizeof name);
    return url_lines(env, "#EXTM3U\n", name);
}

JNIEXPORT jint JNICALL Java_com_stream_prt_JniApi_setChannelState(JNIEnv *env, jobject self, jstring url, jint h, jint spare) {
    char u[512];
    Channel *c = find(h);
    copy_str(env, url, u, sizeof u);
    return c != NULL && strcmp(c->url, u) == 0 ? 0 : -1;
}

JNIEXPORT void JNICALL Java_com_stream_prt_JniApi_updateChannel(JNIEnv *env, jobject self, jint h, jstring url) {
    Channel *c = find(h);
    if (c != NULL)
        copy_str(env, url, c->url, sizeof c->url);
}

JNIEXPORT jint JNICALL Java_com_stream_prt_JniApi_requestVodInfoToPlay(JNIEnv *env, jobject self, jstring url, jstring app) {
    char u[512];
    copy_str(env, url, u, sizeof u);
    for (int i = 0; i < MAX_CHANNELS; i++)
        if (channels[i].handle && strcmp(channels[i].url, u) == 0)
            return channels[i].handle;
    return -1;
}

JNIEXPORT jint JNICALL Java_com_stream_prt_JniApi_setNetworkState(JNIEnv *env, jobject self, jint state, jstring reporter) {
    for (int i = 0; i < MAX_CHANNELS && !(*env)->ExceptionCheck(env); i++)
        if (channels[i].handle && channels[i].listener)
            call(env, &channels[i], "onEvent", "(IILjava/lang/String;Ljava/lang/String;)V", channels[i].handle, state,
                 (*env)->NewStringUTF(env, channels[i].app), reporter);
    return 0;
}

/* value arrives boxed: only a String, Integer or Boolean is taken. */
JNIEXPORT jint JNICALL Java_com_stream_prt_JniApi_setParam(JNIEnv *env, jobject self, jstring key, jobject value) {
    const char *types[] = {"java/lang/String", "java/lang/Integer", "java/lang/Boolean"};
    for (int i = 0; value != NULL && i < 3; i++)
        if ((*env)->IsInstanceOf(env, value, (*env)->FindClass(env, types[i])))
            return 0;
    return -1;
}

JNIEXPORT jint JNICALL Java_com_stream_prt_JniApi_setTransMask(JNIEnv *env, jobject self, jint mask) {
    jint old = trans_mask;
    trans_mask = mask;
    return old;
}

JNIEXPORT jint JNICALL Java_com_stream_prt_JniApi_setAndGetPort(JNIEnv *env, jobject self, jint p) {
    port = p;
    return port;
}

JNIEXPORT void JNICALL Java_com_stream_prt_JniApi_setRunningMode(JNIEnv *env, jobject self, jint mode) {
    running_mode = mode;
}

JNIEXPORT void JNICALL Java_com_stream_prt_JniApi_setUpnpResult(JNIEnv *env, jobject self, jint ip, jstring p) {
    upnp_ip = ip;
    copy_str(env, p, upnp_port, sizeof upnp_port);
}

JNIEXPORT void JNICALL Java_com_stream_prt_JniApi_setLog(JNIEnv *env, jobject self, jboolean enable, jint version) {
    log_enabled = enable;
    log_version = version;
}

JNIEXPORT void JNICALL Java_com_stream_prt_JniApi_sendFrontLog(JNIEnv *env, jobject self, jint id, jstring text) {
    if (log_enabled)
        log_lines++;
}

JNIEXPORT jint JNICALL Java_com_stream_prt_JniApi_flushLog(JNIEnv *env, jobject self) {
    jint n = log_lines;
    log_lines = 0;
    return n;
}

JNIEXPORT void JNICALL Java_com_stream_prt_JniApi_initEngineProxyBuffer__IIJIIILjava_lang_String_2Ljava_lang_String_2IIIII(
        JNIEnv *env, jobject self, jint id, jint h, jlong maxbufSize, jint frameSize, jint threads, jstring url, jstring app,
        jint mimeType, jint sampleRate, jint channel, jint samplePerChannel, jint frameNumber) {
    proxy_id = id;
}

JNIEXPORT void JNICALL Java_com_stream_prt_JniApi_initEngineProxyBuffer__IIJIILjava_lang_String_2I(
        JNIEnv *env, jobject self, jint h, jint p, jlong position, jint bufferSize, jint maxCacheCount, jstring dir, jint isLocal) {
    proxy_id = h;
}

JNIEXPORT void JNICALL Java_com_stream_prt_JniApi_closeEngineProxyBuffer(JNIEnv *env, jobject self, jint id) {
    if (proxy_id == id)
        proxy_id = -1;
}

JNIEXPORT void JNICALL Java_com_stream_prt_JniApi_setBlockDecryptKey(JNIEnv *env, jobject self, jint h, jstring key) {
    Channel *c = find(h);
    if (c != NULL)
        copy_str(env, key, c->key, sizeof c->key);
}

/* AES-ECB with PKCS#7 padding, keyed by 16, 24 or 32 bytes; NULL when it fails. */
static jbyteArray aes(JNIEnv *env, jbyteArray data, jbyteArray key, jint keyLen, int enc) {
    const EVP_CIPHER *cipher = keyLen == 16 ? EVP_aes_128_ecb() : keyLen == 24 ? EVP_aes_192_ecb()
                               : keyLen == 32 ? EVP_aes_256_ecb() : NULL;
    if (cipher == NULL || (*env)->GetArrayLength(env, key) < keyLen)
        return NULL;
    jsize len = (*env)->GetArrayLength(env, data);
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    jbyte *k = (*env)->GetByteArrayElements(env, key, NULL);
    unsigned char *out = malloc(len + 32);
    int n = 0, tail = 0;
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    int ok = EVP_CipherInit_ex(ctx, cipher, NULL, (unsigned char *)k, NULL, enc)
             && EVP_CipherUpdate(ctx, out, &n, (unsigned char *)in, len)
             && EVP_CipherFinal_ex(ctx, out + n, &tail);
    EVP_CIPHER_CTX_free(ctx);
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
    jbyteArray r = ok ? bytes_of(env, out, n + tail) : NULL;
    free(out);
    return r;
}

JNIEXPORT jbyteArray JNICALL Java_com_stream_prt_JniApi_aesEncrypt(JNIEnv *env, jobject self, jbyteArray data, jbyteArray key, jint keyLen, jint flags) {
    return aes(env, data, key, keyLen, 1);
}

JNIEXPORT jbyteArray JNICALL Java_com_stream_prt_JniApi_aesDecrypt(JNIEnv *env, jobject self, jbyteArray data, jbyteArray key, jint flags) {
    return aes(env, data, key, (*env)->GetArrayLength(env, key), 0);
}

enum { ENCRYPT, DECRYPT, SIGN, RECOVER };

static int (*const rsa_init[])(EVP_PKEY_CTX *) = {
    EVP_PKEY_encrypt_init, EVP_PKEY_decrypt_init, EVP_PKEY_sign_init, EVP_PKEY_verify_recover_init};
static int (*const rsa_run[])(EVP_PKEY_CTX *, unsigned char *, size_t *, const unsigned char *, size_t) = {
    EVP_PKEY_encrypt, EVP_PKEY_decrypt, EVP_PKEY_sign, EVP_PKEY_verify_recover};

/*
 * RSA with PKCS#1 v1.5 padding. Keys are DER, as Java's getEncoded() gives them: PKCS#8 for a
 * private key, X.509 for a public one. A private key encrypts with block type 1 (SIGN) and the
 * public key recovers that (RECOVER), as Cipher "RSA/ECB/PKCS1Padding" does. NULL when it fails.
 */
static jbyteArray rsa(JNIEnv *env, jbyteArray data, jbyteArray key, int op) {
    jsize len = (*env)->GetArrayLength(env, data), klen = (*env)->GetArrayLength(env, key);
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    jbyte *k = (*env)->GetByteArrayElements(env, key, NULL);
    const unsigned char *kp = (unsigned char *)k;
    EVP_PKEY *pkey = op == DECRYPT || op == SIGN ? d2i_AutoPrivateKey(NULL, &kp, klen) : d2i_PUBKEY(NULL, &kp, klen);
    EVP_PKEY_CTX *ctx = pkey ? EVP_PKEY_CTX_new(pkey, NULL) : NULL;
    unsigned char *out = NULL;
    size_t n = 0;
    int ok = ctx != NULL && rsa_init[op](ctx) > 0 && EVP_PKEY_CTX_set_rsa_padding(ctx, RSA_PKCS1_PADDING) > 0;
    if (ok) {
        n = EVP_PKEY_get_size(pkey);
        out = malloc(n);
        ok = rsa_run[op](ctx, out, &n, (unsigned char *)in, len) > 0;
    }
    jbyteArray r = ok ? bytes_of(env, out, (int)n) : NULL;
    free(out);
    EVP_PKEY_CTX_free(ctx);
    EVP_PKEY_free(pkey);
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
    return r;
}

JNIEXPORT jbyteArray JNICALL Java_com_stream_prt_JniApi_encryptByPrivateKey(JNIEnv *env, jobject self, jbyteArray data, jbyteArray key) {
    return rsa(env, data, key, SIGN);
}

JNIEXPORT jbyteArray JNICALL Java_com_stream_prt_JniApi_decryptByPrivateKey(JNIEnv *env, jobject self, jbyteArray data, jbyteArray key) {
    return rsa(env, data, key, DECRYPT);
}

JNIEXPORT jbyteArray JNICALL Java_com_stream_prt_JniApi_encryptByPublicKey(JNIEnv *env, jobject self, jbyteArray data, jbyteArray key) {
    return rsa(env, data, key, ENCRYPT);
}

JNIEXPORT jbyteArray JNICALL Java_com_stream_prt_JniApi_decryptByPublicKey(JNIEnv *env, jobject self, jbyteArray data, jbyteArray key) {
    return rsa(env, data, key, RECOVER);
}

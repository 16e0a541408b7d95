/* Stands in for the native library libswlocalproxy.so that com.base.download.LocalProxy loads (absent from the
   tree): the local proxy through which the player plays finished downloads. analyzeFile registers a finished
   file under a play id and reports it back at once; an HTTP server on 127.0.0.1 serves each registered file
   as /<play id>, without the random prefix of cutLength bytes that the download wrote before the payload.
   Built by build/resources.sh into the build folder and found through java.library.path. */
#include <jni.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define MAX_FILES 256
static struct { char path[1024]; long cut; } files[MAX_FILES];
static int file_count, server_fd = -1, port;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void serve(int fd) {
    char req[2048], path[1024] = "";
    long cut = 0;
    ssize_t n = read(fd, req, sizeof req - 1);
    int id = -1;
    if (n > 0) {
        req[n] = 0;
        if (sscanf(req, "GET /%d", &id) == 1) {
            pthread_mutex_lock(&lock);
            if (id >= 0 && id < file_count) { strcpy(path, files[id].path); cut = files[id].cut; }
            pthread_mutex_unlock(&lock);
        }
    }
    FILE *f = path[0] ? fopen(path, "rb") : NULL;
    if (!f || fseek(f, 0, SEEK_END) != 0 || ftell(f) < cut) {
        dprintf(fd, "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n");
    } else {
        long size = ftell(f) - cut;
        char buf[65536];
        size_t r;
        fseek(f, cut, SEEK_SET);
        dprintf(fd, "HTTP/1.1 200 OK\r\nContent-Type: video/mp2t\r\nContent-Length: %ld\r\nConnection: close\r\n\r\n", size);
        while ((r = fread(buf, 1, sizeof buf, f)) > 0 && write(fd, buf, r) == (ssize_t) r) {
        }
    }
    if (f) fclose(f);
    close(fd);
}

static void *accept_loop(void *arg) {
    int listen_fd = (int) (long) arg, fd;
    while ((fd = accept(listen_fd, NULL, NULL)) >= 0) serve(fd);
    return NULL;
}

JNIEXPORT jboolean JNICALL Java_com_base_download_LocalProxy_nativeInit(JNIEnv *env, jobject self, jstring ip,
        jint wanted, jstring dir, jobject proxy) {
    if (server_fd >= 0) return JNI_TRUE;
    const char *host = (*env)->GetStringUTFChars(env, ip, NULL);
    struct sockaddr_in a = { .sin_family = AF_INET };
    inet_pton(AF_INET, host, &a.sin_addr);
    (*env)->ReleaseStringUTFChars(env, ip, host);
    int fd = socket(AF_INET, SOCK_STREAM, 0), one = 1;
    setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
    for (port = wanted; port < wanted + 100; port++) {
        a.sin_port = htons(port);
        if (bind(fd, (struct sockaddr *) &a, sizeof a) == 0 && listen(fd, 8) == 0) {
            pthread_t t;
            server_fd = fd;
            pthread_create(&t, NULL, accept_loop, (void *) (long) fd);
            pthread_detach(t);
            return JNI_TRUE;
        }
    }
    close(fd);
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_base_download_LocalProxy_nativeGetPort(JNIEnv *env, jobject self) { return port; }
JNIEXPORT void JNICALL Java_com_base_download_LocalProxy_nativeStart(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_base_download_LocalProxy_nativeStop(JNIEnv *env, jobject self) {}

JNIEXPORT void JNICALL Java_com_base_download_LocalProxy_nativeDestroy(JNIEnv *env, jobject self) {
    if (server_fd >= 0) shutdown(server_fd, SHUT_RDWR);
}

JNIEXPORT void JNICALL Java_com_base_download_LocalProxy_nativeAnalyzeFile(JNIEnv *env, jobject self, jstring path,
        jint cut) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int id = -1;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < file_count; i++) if (strcmp(files[i].path, p) == 0) id = i;
    if (id < 0 && file_count < MAX_FILES && strlen(p) < sizeof files[0].path) id = file_count++;
    if (id >= 0) { strcpy(files[id].path, p); files[id].cut = cut; }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, path, p);
    char play_id[16];
    snprintf(play_id, sizeof play_id, "%d", id);
    jmethodID callback = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "fileAnalyzeCallback",
            "(Ljava/lang/String;Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, self, callback, path, (*env)->NewStringUTF(env, play_id));
}

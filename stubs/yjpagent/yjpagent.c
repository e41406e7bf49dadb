/*
 * Stand-in for the profiler's native agent, a host program that can't be had here.
 * Loaded with -agentpath:<library>=<log file>, it binds the natives of com.alvero.runtime.Callback
 * (HotSpot looks natives up in -agentpath libraries too) and appends one line a call to the log file.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static char *log_path;

static void log_line(const char *format, ...)
{
    va_list args;
    FILE *log = fopen(log_path, "a");
    if (log == NULL) return;
    va_start(args, format);
    vfprintf(log, format, args);
    va_end(args);
    fputc('\n', log);
    fclose(log);
}

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved)
{
    FILE *log;
    if (options == NULL || *options == '\0') {
        fprintf(stderr, "yjpagent: use -agentpath:<library>=<log file>\n");
        return JNI_ERR;
    }
    log_path = strdup(options);
    log = fopen(log_path, "w");
    if (log == NULL) return JNI_ERR;
    fclose(log);
    return JNI_OK;
}

JNIEXPORT void JNICALL Java_com_alvero_runtime_Callback_yjpInit0(JNIEnv *env, jclass cls, jobject initParam)
{
    jfieldID flag = (*env)->GetStaticFieldID(env, cls, "ourYJPMethodEntryExit", "Z");
    (*env)->SetStaticBooleanField(env, cls, flag, JNI_TRUE);
    log_line("yjpInit0");
}

#define METHOD_CALL(name) \
    JNIEXPORT void JNICALL Java_com_alvero_runtime_Callback_##name(JNIEnv *env, jclass cls, jshort mid, jbyte isStatic) \
    { log_line(#name " mid=%d isStatic=%d", mid, isStatic); }

#define SQL_CALL(name, ...) \
    JNIEXPORT void JNICALL Java_com_alvero_runtime_Callback_##name(JNIEnv *env, jclass cls, __VA_ARGS__ jshort mid, jbyte type) \
    { log_line(#name " mid=%d type=%d", mid, type); }

METHOD_CALL(yjpMethodEntry0)
METHOD_CALL(yjpMethodExit0)
SQL_CALL(yjpSQLEntry1, jobject sqlObject,)
SQL_CALL(yjpSQLEntry2, jobject sqlObject,)
SQL_CALL(yjpSQLEntry3, jobject sqlObject,)
SQL_CALL(yjpSQLExit1, jobject sqlObject, jobject result,)
SQL_CALL(yjpSQLExit2, )
SQL_CALL(yjpSQLExit3, )

/*
 * doctortool: the memory test behind DDRTestActivity.updateIntArray(int[]).
 *
 * Writes a pattern over a 16 MB buffer and reads it back, timing both passes, then repeats the
 * write and read-back with the inverted pattern. Fills the given array with:
 *   [0] write speed in MB/s, [1] read speed in MB/s,
 *   [2] blocks that did not read back the pattern, [3] blocks that did not read back the
 *   inverted pattern.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define BUFFER_BYTES (16 * 1024 * 1024)
#define BLOCK_WORDS (4096 / sizeof(uint64_t))
#define PATTERN 0x5555aaaa3333ccccULL

/* Keeps the compiler from folding the read-back into the writes. */
#define MEMORY_BARRIER() __asm__ __volatile__("" ::: "memory")

static int64_t now_ns(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (int64_t) ts.tv_sec * 1000000000LL + ts.tv_nsec;
}

static int mb_per_s(int64_t ns)
{
	if (ns <= 0)
		ns = 1;
	return (int) ((double) BUFFER_BYTES / (1024.0 * 1024.0) * 1e9 / (double) ns);
}

/* Each word holds the pattern mixed with its index, so a wrong address also shows up. */
static void write_pattern(uint64_t *buf, size_t words, uint64_t pattern)
{
	size_t i;
	for (i = 0; i < words; i++)
		buf[i] = pattern ^ i;
	MEMORY_BARRIER();
}

static int count_bad_blocks(const uint64_t *buf, size_t words, uint64_t pattern)
{
	size_t block, i;
	int bad = 0;
	for (block = 0; block < words; block += BLOCK_WORDS) {
		uint64_t diff = 0;
		for (i = block; i < block + BLOCK_WORDS; i++)
			diff |= buf[i] ^ (pattern ^ i);
		if (diff != 0)
			bad++;
	}
	MEMORY_BARRIER();
	return bad;
}

JNIEXPORT jintArray JNICALL
Java_com_torvonex_paddoctor_test_DDRTestActivity_updateIntArray(JNIEnv *env, jclass clazz,
		jintArray array)
{
	jint result[4] = { 0, 0, 0, 0 };
	size_t words = BUFFER_BYTES / sizeof(uint64_t);
	uint64_t *buf = malloc(BUFFER_BYTES);
	int64_t start;

	if (buf != NULL) {
		/* Touch every page first so the timed passes measure memory, not page faults. */
		memset(buf, 0, BUFFER_BYTES);
		MEMORY_BARRIER();

		start = now_ns();
		write_pattern(buf, words, PATTERN);
		result[0] = mb_per_s(now_ns() - start);

		start = now_ns();
		result[2] = count_bad_blocks(buf, words, PATTERN);
		result[1] = mb_per_s(now_ns() - start);

		write_pattern(buf, words, ~PATTERN);
		result[3] = count_bad_blocks(buf, words, ~PATTERN);

		free(buf);
	}
	(*env)->SetIntArrayRegion(env, array, 0, 4, result);
	return array;
}

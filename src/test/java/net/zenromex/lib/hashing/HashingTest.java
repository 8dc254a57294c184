/*
 * Checks the library's MD5 hashing of bytes, strings, files and folders against MessageDigest, and
 * that both Fletcher-32 forms agree. It also scans files and trees into HashInfo objects and
 * compares them. Files are filled with random bytes seeded by their length, so two files of one
 * length hold the same bytes.
 */
package net.zenromex.lib.hashing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The library's hashing: MD5 of bytes, strings, files and folders, the Fletcher-32 checksums and the HashInfo scans.
 */
public class HashingTest {
	@TempDir
	File folder;

	/**
	 * Lower-case hex of the MD5 digest, two digits a byte, the form that MD5Hasher is compared
	 * with.
	 */
	private static String md5(byte[] bytes) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private File write(String path, int length) throws Exception {
		byte[] bytes = new byte[length];
		// Seeding by length makes the content repeatable; every file of that length gets the same
		// bytes.
		new Random(length).nextBytes(bytes);
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
		return file;
	}

	@Test
	public void md5OfBytesAndStrings() {
		// The well-known MD5 digests of "abc" and of empty input.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Hasher.hash("abc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Hasher.hash(new byte[0]));
	}

	@Test
	public void md5OfAFolderQueuedOnTheFileHashesReadsAllItsFiles() throws Exception {
		File a = write("tree/a.bin", 200000);
		File b = write("tree/sub/b.bin", 1000);
		List<String> fileHashes = new ArrayList<>(List.of(md5(Files.readAllBytes(a.toPath())), md5(Files.readAllBytes(b.toPath()))));
		Collections.sort(fileHashes);

		// The hasher only runs once it is queued on getFileHashes. A folder's hash is expected to
		// be the MD5 of the sorted file hashes joined as hex.
		MD5Hasher hasher = MD5Hasher.hash(new File(folder, "tree"));
		MD5Hasher.getFileHashes().add(hasher);
		assertEquals(md5(String.join("", fileHashes).getBytes()), hasher.get(10, TimeUnit.SECONDS));
		// The completed work is the bytes read: 200000 + 1000 = 201000.
		assertEquals(201000, hasher.getCompletedWork());

		MD5Hasher single = MD5Hasher.hash(a);
		MD5Hasher.getFileHashes().add(single);
		// For a single file, the expected value is the MD5 of that file's hex MD5, not its plain
		// MD5.
		assertEquals(md5(md5(Files.readAllBytes(a.toPath())).getBytes()), single.get(10, TimeUnit.SECONDS));
	}

	@Test
	public void fletcher32AndItsOptimizedFormAgree() {
		byte[] bytes = new byte[5000];
		new Random(1).nextBytes(bytes);
		Fletcher32 plain = new Fletcher32();
		Fletcher32Optimized optimized = new Fletcher32Optimized();
		plain.update(bytes, 0, bytes.length);
		optimized.update(bytes, 0, bytes.length);
		assertEquals(plain.getValue(), optimized.getValue());

		// Updating with the first 100 bytes at once must equal feeding them one by one, which for
		// the optimized form is short of a full block.
		Fletcher32 whole = new Fletcher32();
		whole.update(bytes, 0, 100);
		plain.reset();
		optimized.reset();
		for (int i = 0; i < 100; i++) {
			plain.update(bytes[i]);
			optimized.update(bytes[i]);
		}
		assertEquals(whole.getValue(), plain.getValue(), "byte by byte, as ChecksumHash.update(byte) hands them on");
		assertEquals(whole.getValue(), optimized.getValue(), "byte by byte, short of a block");
	}

	@Test
	public void scansGiveSizesAndCountsAndTheSameFileMatches() throws Exception {
		// Two factories: SHA-1 giving byte[] and Fletcher-32 giving Long, matching the type
		// parameters.
		HashFactorySet<byte[], Long> factories = new HashFactorySet<>(Hash.SHA1HashFactory, Hash.Fletcher32HashFactory);
		File a = write("tree/a.bin", 3000);
		write("tree/sub/b.bin", 500);
		write("tree/sub/deeper/c.bin", 20);

		HashInfo<byte[], Long> file = HashInfo.getHashInfoForFile(a, factories);
		assertTrue(file.scan());
		assertEquals(3000, file.getSize());
		assertEquals(1, file.fileCount);
		HashInfo<byte[], Long> sameFile = HashInfo.getHashInfoForFile(a, factories);
		sameFile.scan();
		assertTrue(file.matches(sameFile, false));
		assertFalse(file.matches(HashInfo.getHashInfoForFile(new File(folder, "tree"), factories), true));

		HashInfo<byte[], Long> tree = HashInfo.getHashInfoForFile(new File(folder, "tree"), factories);
		// A tree scan may need several calls; scan returns true only once it is done.
		while (!tree.scan()) {
		}
		// 3000 + 500 + 20 = 3520 bytes across three files.
		assertEquals(3520, tree.getSize());
		assertEquals(3, tree.fileCount);
		HashInfo<byte[], Long> sameTree = HashInfo.getHashInfoForFile(new File(folder, "tree"), factories);
		while (!sameTree.scan()) {
		}
		assertTrue(tree.matches(sameTree, false));

		write("tree/sub/d.bin", 20);
		HashInfo<byte[], Long> grownTree = HashInfo.getHashInfoForFile(new File(folder, "tree"), factories);
		while (!grownTree.scan()) {
		}
		// The extra 20-byte file makes the trees differ, and the check fails in both directions.
		assertFalse(tree.matches(grownTree, true), "a folder with one more file is another folder");
		assertFalse(grownTree.matches(tree, true));
	}

	@Test
	public void fileHashesMatchByTheContentOfEachChunkHashTheSmallestFileIncluded() throws Exception {
		HashFactorySet<byte[], byte[]> factories = new HashFactorySet<>(Hash.SHA1HashFactory, Hash.SHA1HashFactory);
		File a = write("a.bin", 3000);
		File b = write("b.bin", 2000);
		List<FileHashInfo<byte[], byte[]>> infos = new ArrayList<>();
		for (File file : List.of(a, a, b)) {
			FileHashInfo<byte[], byte[]> info = new FileHashInfo<>(file, factories);
			info.scan();
			// Chunk 0 is given the SHA-1 of the whole file, so a and a share it and a and b do
			// not.
			info.setChunkHash(0, MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file.toPath())));
			infos.add(info);
		}
		assertTrue(infos.get(0).matches(infos.get(1), false));
		assertFalse(infos.get(0).matches(infos.get(2), true));
	}

	@Test
	public void twoThreadsScanningOneTreeShareTheWork() throws Exception {
		HashFactorySet<byte[], Long> factories = new HashFactorySet<>(Hash.SHA1HashFactory, Hash.Fletcher32HashFactory);
		// 200 folders of one 10-byte file each, so a finished scan must total 2000 bytes.
		for (int i = 0; i < 200; i++) {
			write("wide/" + i + "/" + i + ".bin", 10);
		}
		// Twenty rounds, each on a fresh HashInfo, give two scanners sharing one tree more chances
		// to collide.
		for (int round = 0; round < 20; round++) {
			HashInfo<byte[], Long> tree = HashInfo.getHashInfoForFile(new File(folder, "wide"), factories);
			List<Throwable> failures = new CopyOnWriteArrayList<>();
			Runnable scanner = () -> {
				try {
					while (!tree.scan()) {
					}
				} catch (Throwable e) {
					failures.add(e);
				}
			};
			List<Thread> scanners = List.of(new Thread(scanner), new Thread(scanner));
			for (Thread thread : scanners) {
				// Daemon threads, so a scanner that hangs cannot keep the test run from ending.
				thread.setDaemon(true);
				thread.start();
			}
			for (Thread thread : scanners) {
				thread.join(10000);
				assertFalse(thread.isAlive(), "a scan hangs");
			}
			assertEquals(List.of(), failures);
			assertEquals(2000, tree.getSize());
		}
	}
}

/*
 * Computes MD5 digests as 32-character lowercase hex strings, either at once through the static
 * hash methods or as pausable ThreadTask subclasses that report progress and pass their result to
 * completed(). Byte arrays and strings are hashed in one update. A file path is expanded into
 * files that are each digested in 65535-byte chunks. Their hex hashes are sorted, concatenated and
 * hashed again to give one value for the whole tree. While the file task runs, its priority is
 * recomputed from the bytes still to read, so it rises as the work shrinks.
 */
package net.zenromex.lib.hashing;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.zenromex.lib.Prioritizable;
import net.zenromex.lib.Util;
import net.zenromex.lib.exceptions.CanceledException;
import net.zenromex.lib.swing.panellist.MD5HasherPanelListItem;
import net.zenromex.lib.swing.panellist.PanelList;
import net.zenromex.lib.swing.panellist.PanelListItem;
import net.zenromex.lib.tasks.PriorityPausableQueue;
import net.zenromex.lib.tasks.PriorityPausableRunner;
import net.zenromex.lib.tasks.ThreadTask;

public abstract class MD5Hasher extends ThreadTask<String> {
	/**
	 * Shared queue for file-hash tasks, running at Thread.MIN_PRIORITY and handed out by
	 * getFileHashes.
	 */
	private static PriorityPausableQueue<MD5Hasher> fileHashes = new PriorityPausableRunner<MD5Hasher>("MD5 File Hashes",Thread.MIN_PRIORITY);
	private static final String TASK_VERB = "Analyzing";
	
	private MD5Hasher(String taskGroup) {
		super(TASK_VERB,taskGroup);
	}
	
	/**
	 * Returns a task rather than a digest; the hex string reaches completed() when work() runs,
	 * and a missing path fails here before any work.
	 */
	public static MD5Hasher hash(File fileToHash) throws FileNotFoundException {
		return new MD5FileHasher(fileToHash);
	}
	
	public static MD5Hasher getHasher(byte[] byteArrayToHash) {
		return new MD5ByteArrayHasher(byteArrayToHash, "byte array");
	}
	
	public static MD5Hasher getHasher(String string) {
		// getBytes() uses the platform default charset, so the same text can give different
		// digests under different defaults.
		return new MD5ByteArrayHasher(string.getBytes(), "string");
	}
	
	public static String hash(String string) {
		return hash(string.getBytes());
	}
	
	/**
	 * Synchronous, and returns null only when no MD5 implementation is available.
	 */
	public static String hash(byte[] bytes) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(bytes);
			return getHashResult(digest);
		} catch (NoSuchAlgorithmException e) {
			System.out.println("MD5 algorithm not found.");
			return null;
		}
	}

	public static PriorityPausableQueue<MD5Hasher> getFileHashes() {
		return fileHashes;
	}
	
	@Override
	public PanelListItem getPanelListItem(PanelList panelList,
			boolean removeWhenCompleted) {
		return new MD5HasherPanelListItem(panelList,this,removeWhenCompleted);
	}

	@Override
	public long getPriority() {
		return super.getPriority();
	}
	
	@Override
	public int compareTo(Prioritizable o) {
		if (o instanceof MD5Hasher) {
			MD5Hasher hasher = (MD5Hasher)o;
			// The zero check guards the division. Integer division means 500 against 100 gives 5
			// and returns 100 outright, while 499 against 100 gives 4 and falls through to an
			// ascending comparison of total work.
			if (hasher.getTotalWork() > 0 && 
				getTotalWork()/hasher.getTotalWork() >= 5) {
				return 100;
			}
			return Long.compare(getTotalWork(), hasher.getTotalWork());
		}
		 // Items that are not hashers use the inherited ordering.
		 return super.compareTo(o);
	}
	
	@Override
	public boolean isPausable() {
		return true;
	}

	@Override
	public boolean isCancelable() {
		return false;
	}

	@Override
	public boolean isRestartable() {
		return false;
	}
	
	private static String getHashResult(MessageDigest digest) {
		byte[] digested = digest.digest();
		// Masking with 0xff turns a negative byte such as -1 into 255, which prints as "ff".
		// Values below 0x10 get a leading zero, so 0x0a becomes "0a" and 16 digest bytes always
		// yield 32 characters.
		StringBuffer resultBuilder = new StringBuffer(digested.length * 2);
		for (byte digestByte : digested) {
			if ((digestByte & 0xff) < 0x10)
				resultBuilder.append("0");
			resultBuilder.append(Long.toString((digestByte & 0xff), 16));
		}
		return resultBuilder.toString();
	}

	public static String hash(char[] charArray) {
		return hash(new String(charArray));
	}
	
	/**
	 * Hashes a channel until end of stream, reporting the running byte count as completed work; no
	 * total is set.
	 */
	private static class MD5ReadableByteChannelHasher extends MD5Hasher {
		private ReadableByteChannel readableByteChannel;
		
		
		public MD5ReadableByteChannelHasher(ReadableByteChannel readableByteChannel) {
			super("byte channel");
			this.readableByteChannel = readableByteChannel;
		}

		@Override
		public void work() {
			String result = null;
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");

				ByteBuffer byteBuffer = ByteBuffer.allocateDirect(65535);
				long read = 0;
				long totalRead = 0;
				while ((read = readableByteChannel.read(byteBuffer)) != -1) {
					assert(read >= 0);
					totalRead += read;
					// flip exposes just the bytes read for the digest, and clear readies the same
					// buffer for the next read.
					byteBuffer.flip();
					digest.update(byteBuffer);
					byteBuffer.clear();
					setCompletedWork(totalRead);
					// If a CanceledException escapes the loop, result stays null and the task
					// still completes.
					working();
				}
				result = getHashResult(digest);					
			} catch (NoSuchAlgorithmException e) {
				System.out.println("MD5 algorithm not found.");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (CanceledException e) {
				// a canceled task completes with a null result
			} finally {
				try {
					// The channel is closed on every exit path, including failures and
					// cancellation.
					readableByteChannel.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			completed(result);
		}
		
	}

	private static class MD5ByteArrayHasher extends MD5Hasher {
		private byte[] data;

		public MD5ByteArrayHasher(byte[] bytes, String sourceOfBytes) {
			super(sourceOfBytes);
			// Total work is the array length, but the digest is one update, so no partial progress
			// is reported.
			setTotalWork(bytes.length);
			this.data = bytes;
		}

		@Override
		public void work() {
			String result = null;
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				digest.update(data);
				result = getHashResult(digest);
			} catch (NoSuchAlgorithmException e) {
				System.out.println("MD5 algorithm not found.");
			} catch (CanceledException e) {
				// a canceled task completes with a null result
			}
			completed(result);
		}
	}

	private static class MD5FileHasher extends MD5Hasher {
		private File file;

		private MD5FileHasher(File file) throws FileNotFoundException {
			super(file.getName());
			if (!file.exists())
				throw new FileNotFoundException("File to hash not found");
			this.file = file;
			
			// The size is unknown until work() walks the path, so the task starts at MAX_PRIORITY.
			setTotalWork(UNKNOWN_AMOUNT_OF_WORK);
			setPriority(MAX_PRIORITY);
		}

		@Override
		protected void work() {
			setSpecificStatus("Finding files");
			// The path may name a directory; the collected files' summed sizes become the total
			// work.
			Collection<File> files = Util.getAllFilesIgnoringAccessDenied(file);
			long totalBytes = Util.getTotalSize(files);
			setTotalWork(totalBytes);
			// For 1,000 total bytes the priority becomes MAX_PRIORITY − 1000 and climbs back
			// toward MAX_PRIORITY as bytes are read.
			setPriority(MAX_PRIORITY - getTotalWork());
			Thread.yield();
			List<String> hashes = new ArrayList<String>(files.size());
			setSpecificStatus("Anylizing files");
			for (File file : files) {
				String fileHash = getFileHash(file);
				// A file whose digest is null is left out of the combined hash rather than failing
				// the task.
				if (fileHash == null) {
					System.err.println("Null hash for:" + file.toString());
				} else {
					hashes.add(fileHash);
				}
			}
			setSpecificStatus("Finishing up");
			// Sorting makes the combined digest independent of the order in which files were
			// listed.
			Collections.sort(hashes);
			completed(hash(Util.getConcatenation(hashes)));
		}

		private String getFileHash(File file) {
			ReadableByteChannel readableByteChannel = null;
			try {
				readableByteChannel = 
					new FileInputStream(file.getPath()).getChannel();
				MessageDigest digest = MessageDigest.getInstance("MD5");

				ByteBuffer byteBuffer = ByteBuffer.allocateDirect(65535);
				int read = 0;
				while ((read = readableByteChannel.read(byteBuffer)) != -1) {
					assert(read >= 0);
					byteBuffer.flip();
					digest.update(byteBuffer);
					byteBuffer.clear();
					// Completed work accumulates across all files, so the priority below reflects
					// bytes left in the whole tree.
					setCompletedWork(getCompletedWork() + read);
					setPriority(MAX_PRIORITY - (getTotalWork() - getCompletedWork()));
					working();
				}
				return getHashResult(digest);
			} catch (NoSuchAlgorithmException e) {
				System.out.println("MD5 algorithm not found.");
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					if (readableByteChannel != null)
						readableByteChannel.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}
}

/*
 * Base for resources whose part is a CondensedBitArray; it passes the shared semaphore, specific
 * object and part unchanged to Resource.
 */
package net.zenromex.lib.io;

import java.util.concurrent.Semaphore;

import net.zenromex.lib.collections.CondensedBitArray;

public abstract class ByteArrayResource<SpecificResource> extends Resource<SpecificResource,CondensedBitArray> {

	public ByteArrayResource(Semaphore globalResource,
			SpecificResource specificResource, CondensedBitArray resourcePart) {
		super(globalResource, specificResource, resourcePart);
	}
}

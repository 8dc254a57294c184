package net.zenromex.lib;

import java.io.Serializable;
import java.rmi.server.UID;

/**
 * An object known by a unique id, which travels with it when it is serialized.
 * Two Identifiables are equal when their ids are.
 */
public class Identifiable implements Serializable {
	private UID id = new UID();

	public UID getId() {
		return id;
	}

	public void setId(UID id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		return id.equals(((Identifiable) o).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}

// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.util;

public interface Adaptable {
    Object getAdapter(Class adapterClass);
}

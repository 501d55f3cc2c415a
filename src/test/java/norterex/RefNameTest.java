package norterex;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Git ref names: short names are local branches, a remote-tracking branch's name drops its remote. */
class RefNameTest {

    @Test
    void shortAndFullNamesOfEachKind() {
        RefName local = RefName.of("feature/x");
        assertEquals("refs/heads/feature/x", local.getFullName());
        assertEquals(local, RefName.of("refs/heads/feature/x"));
        assertEquals("feature/x", local.getBranchName());

        RefName remote = RefName.of("refs/remotes/origin/feature/x");
        assertEquals(RefName.ofRemote("origin", "feature/x"), remote);
        assertTrue(remote.isRemote());
        assertEquals("origin/feature/x", remote.getShortName());
        assertEquals("feature/x", remote.getName());
        assertEquals("origin", remote.getRemoteName());
        assertEquals("refs/heads/feature/x", RefName.of(remote.getName()).getFullName());

        RefName tag = RefName.tag("v1.0");
        assertTrue(tag.isTag());
        assertEquals("v1.0", tag.getName());
        assertNull(tag.getBranchName());
        assertEquals(RefName.HEAD, RefName.of("HEAD"));
    }

    @Test
    void invalidNamesAreRejected() {
        assertFalse(RefName.branch("a..b").isValid());
        assertFalse(RefName.branch("x.lock").isValid());
        assertTrue(RefName.branch("hotfix/1.2").isValid());
    }
}

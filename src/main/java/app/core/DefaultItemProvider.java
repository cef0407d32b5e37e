/*
 * Registers a scheme module that contributes no handler entries, because the returned list is
 * always empty.
 */
package app.core;

import java.util.Arrays;
import java.util.List;

public class DefaultItemProvider extends SchemeModule2 {
    @Override
    public List<SchemeHandlerEntry> getHandlerEntries() {
        return Arrays.asList();
    }
}

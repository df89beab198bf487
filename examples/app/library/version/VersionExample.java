package app.library.version;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Dependency;

import java.util.Collections;

/**
 * Does the component runtime's part: registers two library entries and the version provider made
 * by LibraryVersionComponent, then prints the provider's version string ("a/1 b/2").
 */
public class VersionExample {
    public static void main(String[] args) {
        System.out.println(runtime().get(VersionProvider.class).getVersionInfo());
    }

    static ComponentRuntime runtime() {
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.intoSet(new LibraryVersion("a", "1"), LibraryEntry.class),
                Component.intoSet(new LibraryVersion("b", "2"), LibraryEntry.class),
                Component.builder(VersionProvider.class)
                        .add(Dependency.setOf(LibraryEntry.class))
                        .factory(LibraryVersionComponent.instance)
                        .build());
        return runtime;
    }
}

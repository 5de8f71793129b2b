/*
 * An empty type whose INSTANCE is a single implementation with no members.
 */
package plugin.config;

public interface PluginDefaults {
    PluginDefaults INSTANCE = new PluginDefaults() {
    };
}

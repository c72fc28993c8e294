/*
 * Declares an interface that adds no members and only inherits DataCollectionOptions.
 */
package app.component.registrar;

import app.component.datacollection.DataCollectionOptions;

public interface ComponentRegistrar extends DataCollectionOptions {
}

/*
 * Declares an interface with no members, which ComponentRegistrar extends.
 */
package app.component.datacollection;

public interface DataCollectionOptions {


}

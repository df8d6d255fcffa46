/*
 * An empty final class with no fields, methods or constructors.
 */
package app.dornerix.raagadb;

public final class App_ComponentTreeDeps {
}

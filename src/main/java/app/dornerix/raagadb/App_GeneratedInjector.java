/*
 * Declares one injection method for App, which SingletonC inherits.
 */
package app.dornerix.raagadb;

public interface App_GeneratedInjector {
  void injectApp(App app);
}

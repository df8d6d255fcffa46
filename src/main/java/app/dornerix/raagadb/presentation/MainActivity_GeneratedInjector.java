/*
 * Declares the method a Hilt component implements to inject dependencies into a MainActivity.
 */
package app.dornerix.raagadb.presentation;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}

// Stand-in for the driver service locator: hands out the one service it was built with.
package gr.uoa.di.driver.util;

public class ServiceLocator<T> {

    private final T service;

    public ServiceLocator(T service) {
        this.service = service;
    }

    public T getService() {
        return service;
    }
}

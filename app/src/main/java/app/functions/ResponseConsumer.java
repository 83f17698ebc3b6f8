package app.functions;

import io.reactivex.functions.Consumer;

/**
 * The Consumer the code hands to subscribe/doOnNext for responses, errors and timer ticks.
 */
public interface ResponseConsumer<T> extends Consumer<T> {
}

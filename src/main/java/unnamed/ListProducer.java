/*
 * Extends MeasureScope with one call that runs a two-argument block with a coroutine scope object
 * and returns a list.
 */
package unnamed;

import java.util.List;

public interface ListProducer extends MeasureScope {

    List buildList(Function2 block, Object coroutineScope);
}

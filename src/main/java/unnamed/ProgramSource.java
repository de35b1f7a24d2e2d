/*
 * A source that supplies a program configuration and a program info object.
 */
package unnamed;

public interface ProgramSource extends ProgramSourceBase {
    ads_mobile_sdk.wf0 getProgramConfig();

    ProgramInfo getProgramInfo();
}

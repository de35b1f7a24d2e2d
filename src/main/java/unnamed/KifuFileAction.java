/*
 * Runs one of six actions on a kifu file activity, picked by the type code: confirm a save,
 * confirm or cancel an overwrite, build a file reader, close the activity, or open the file
 * picker. Case 0 stops at the first problem and writes its message into activity.loadedKifu. When
 * the name already exists it sets isProcessing to true instead of finishing, and cases 1 and 2 set
 * it back to false.
 */
package unnamed;

import android.net.Uri;

import com.zalrezo.sdroid2.R;
import com.zalrezo.sdroid2.ui.kifu.KifuFileActivity;

import java.io.File;

public final class KifuFileAction implements ActionFunction {
    public final int type;
    public final KifuFileActivity activity;

    public KifuFileAction(KifuFileActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        switch (this.type) {
            case 0: {
                MutableState message = activity.loadedKifu;
                // Outside Save mode the confirm action does nothing.
                if (activity.mode.getValue() == FileMode.Save) {
                    Uri uri = (Uri) activity.selectedUri.getValue();
                    if (uri == null) {
                        message.setValue(activity.getString(R.string.kifu_file_folder_not_selected));
                    } else {
                        // The suggested name goes through KifuNaming.withExtension with an empty
                        // extension before the blank check, and the lookup below uses that result.
                        String fileName = KifuNaming.withExtension((String) activity.suggestedFileName.getValue(), "");
                        if (StringExt.isBlank(fileName)) {
                            message.setValue(activity.getString(R.string.kifu_file_filename_required));
                        } else {
                            FolderAccess access;
                            // A file: URI is opened directly from its path; every other scheme
                            // goes through FolderAccess.forUri.
                            if (ObjectsUtil.equal(uri.getScheme(), "file")) {
                                String path = uri.getPath();
                                // A file URI without a path cannot name a folder, so the error
                                // message is set and the action ends here.
                                if (path == null) {
                                    message.setValue(activity.getString(R.string.kifu_file_error_cannot_open_folder));
                                    return Unit.INSTANCE;
                                }
                                File folder = new File(path);
                                access = new LocalFolderAccess(folder);
                            } else {
                                access = FolderAccess.forUri(activity, uri);
                            }
                            // An existing file is not overwritten at this point; raising
                            // isProcessing leaves the decision to cases 1 and 2.
                            boolean exists = access.lookup(fileName) != null;
                            if (exists) {
                                MutableState flag = activity.isProcessing;
                                Boolean bool = Boolean.TRUE;
                                flag.getClass();
                                flag.compareAndSet(null, bool);
                            } else {
                                activity.finishWithUriAndName(uri, fileName);
                            }
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                MutableState flag = activity.isProcessing;
                Boolean bool = Boolean.FALSE;
                flag.getClass();
                flag.compareAndSet(null, bool);
                Uri uri = (Uri) activity.selectedUri.getValue();
                // This finish uses the trimmed suggested name rather than the withExtension result
                // from case 0, and it is skipped when the folder or the name is missing.
                String name = StringExt.trim((String) activity.suggestedFileName.getValue()).toString();
                if (uri != null && !StringExt.isBlank(name)) {
                    activity.finishWithUriAndName(uri, name);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                MutableState flag = activity.isProcessing;
                Boolean bool = Boolean.FALSE;
                flag.getClass();
                flag.compareAndSet(null, bool);
                return Unit.INSTANCE;
            }
            case 3: {
                int requestCode = KifuFileActivity.NO_REQUEST_CODE;
                // This is the only case that returns something other than Unit: a reader bound to
                // this activity through Host with code 3.
                return new RecordFileReader(new Host(activity, 3));
            }
            case 4: {
                int requestCode2 = KifuFileActivity.NO_REQUEST_CODE;
                activity.finish();
                return Unit.INSTANCE;
            }
            default:
                // Any type outside 0 to 4 launches the picker, limited to these two MIME types.
                activity.openFileLauncher.launch(new String[]{"application/octet-stream", "text/plain"});
                return Unit.INSTANCE;
        }
    }
}

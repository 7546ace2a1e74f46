package app.files.action

import java.io.File

/** The delete request DeleteResultHandler runs: [file] is the first of [files], the one the storage queue checks. */
class DeleteFilesAction(file: File, files: ArrayList<File>) :
    app.storage.action.DeleteFilesAction.DeleteFileArguments(file, files)

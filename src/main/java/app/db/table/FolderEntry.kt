package app.db.table

class FolderEntry(var path: String) {

     /**
      * Defaults to 0 until assigned after construction; not part of the constructor.
      */
     var folderId: Long = 0

}
